// Stand-in for Flutter's DartExecutor and its messenger. There is no Dart VM: whoever plays Dart
// calls invokeFromDart, listenFromDart and cancelFromDart, and hears the app through its DartListener.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** Hears each call and event that the app makes to Dart; an event comes as method "event". */
    public interface DartListener {
        void onCall(String channel, String method, Object arguments);
    }

    private final Map<String, Object> handlers = new HashMap<>();
    private DartListener dart;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void sendToDart(String channel, String method, Object arguments) {
        if (dart != null) dart.onCall(channel, method, arguments);
    }

    public void setDartListener(DartListener listener) {
        dart = listener;
    }

    /** Dart calls a method on a channel; a channel without a handler answers notImplemented. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    /** Dart listens to an event channel. */
    public void listenFromDart(final String channel, Object arguments) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler)) return;
        ((EventChannel.StreamHandler) handler).onListen(arguments, event -> sendToDart(channel, "event", event));
    }

    /** Dart stops listening to an event channel. */
    public void cancelFromDart(String channel, Object arguments) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel.StreamHandler) ((EventChannel.StreamHandler) handler).onCancel(arguments);
    }
}
