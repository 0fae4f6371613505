package video.player.plugin

import io.flutter.plugin.common.MethodChannel

/**
 * Answers a call with an error on the thread it is posted to. Kind 0 is a failed thumbnail, kind 1
 * a failed read of the app icons.
 */
class ErrorRunnable(
    val result: MethodChannel.Result,
    val cause: Throwable,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> result.error("THUMBNAIL_ERROR", cause.message, null)
            else -> result.error("UNAVAILABLE", "Unable to retrieve app icons data", cause.localizedMessage)
        }
    }
}
