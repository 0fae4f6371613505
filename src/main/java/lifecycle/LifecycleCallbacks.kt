package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Registered by XmppPlugin on attach. Kind 1 is the only kind; nothing in the plugin depends on an
 * activity's state, so every callback is empty.
 */
class LifecycleCallbacks(val plugin: Any?, val kind: Int) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
