// Stand-in for Flutter's StandardMethodCodec: the stand-in messenger passes values as they are.
package io.flutter.plugin.common;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
}
