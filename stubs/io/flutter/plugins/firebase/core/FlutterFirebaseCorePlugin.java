// Stand-in for a Firebase Flutter plugin (its merged lambda does nothing): members called by app.bridge.CallbackRunnable only.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class FlutterFirebaseCorePlugin {
    public static void k(FlutterFirebaseCorePlugin target, GeneratedAndroidFirebaseCore.CoreFirebaseOptions options, String name, TaskCompletionSource source) {}
}
