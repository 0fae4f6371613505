// Stand-in for Flutter's MessageCodec: the stand-in messenger passes values as they are.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
