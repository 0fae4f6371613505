// Stand-in for a Firebase Flutter plugin (its merged lambda does nothing): members called by app.bridge.CallbackRunnable only.
package io.flutter.plugins.firebase.analytics;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class FlutterFirebaseAnalyticsPlugin {
    public static void p(FlutterFirebaseAnalyticsPlugin target, String first, String second, TaskCompletionSource source) {}
}
