// Stand-in for a Firebase Flutter plugin (its merged lambda does nothing): members called by app.bridge.CallbackRunnable only.
package io.flutter.plugins.firebase.crashlytics;

import android.os.Handler;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Map;

public final class FlutterFirebaseCrashlyticsPlugin {
    public static void i(FlutterFirebaseCrashlyticsPlugin target, Map arguments, Handler handler, TaskCompletionSource source) {}
}
