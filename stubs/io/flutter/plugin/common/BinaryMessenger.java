// Stand-in for Flutter's BinaryMessenger: no bytes and no Dart VM; values pass as they are.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the MethodCallHandler or StreamHandler that answers Dart on this channel (null clears it). */
    void setHandler(String channel, Object handler);

    /** A call or an event that the app makes to Dart on this channel. */
    void sendToDart(String channel, String method, Object arguments);
}
