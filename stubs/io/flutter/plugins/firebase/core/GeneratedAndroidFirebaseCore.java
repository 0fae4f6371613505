// Stand-in for a Firebase Flutter plugin's generated messages: the options type app.bridge.CallbackRunnable passes on only.
package io.flutter.plugins.firebase.core;

public final class GeneratedAndroidFirebaseCore {
    public static final class CoreFirebaseOptions {
    }
}
