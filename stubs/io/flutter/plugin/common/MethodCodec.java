// Stand-in for Flutter's MethodCodec: the stand-in messenger passes values as they are.
package io.flutter.plugin.common;

public interface MethodCodec {
}
