package video.player.plugin

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference

/**
 * Registered on the Application, so it hears every activity; it acts only for the tracked one.
 * When that activity stops, playing players are paused and marked to resume on their next surface.
 */
class ActivityLifecycleTracker(
    val activityRef: WeakReference<Activity>,
    val plugin: VideoPlayerPlugin,
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityStopped(activity: Activity) {
        if (activity !== activityRef.get()) return
        for (holder in plugin.playerManager.players.values) {
            if (holder.player.playWhenReady) {
                holder.player.setPlayWhenReady(false)
                holder.autoPlayOnNextSurface = true
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
