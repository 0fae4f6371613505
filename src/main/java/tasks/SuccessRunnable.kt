package tasks

import app.ads.CachedNativeAdView
import io.flutter.plugin.common.MethodChannel

/**
 * Code 1 runs a task that CachedNativeAdView (first) posted, unless the view was disposed; second
 * is the task. Codes 18, 19 and 20 reply to a failed advertising id lookup with a null id.
 */
class SuccessRunnable(
    val code: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {
    override fun run() {
        when (code) {
            1 -> if (!(first as CachedNativeAdView).disposed) (second as Function0<*>).invoke()
            else -> (first as MethodChannel.Result).success(null)
        }
    }
}
