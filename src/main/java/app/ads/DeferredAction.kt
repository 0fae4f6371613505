/*
 * Wraps a deferred piece of work as a no-argument function whose three untyped slots are cast
 * according to type. Type 0 removes a CachedNativeAdView's pending global layout listener from its
 * media view and logs a timeout warning. Type 1 fetches app icons through NativeUtilsPlugin and
 * answers a method-channel result. Any other type passes its slots to PostHogReplayIntegration.k
 * and returns that value, while types 0 and 1 return Unit.
 */
package app.ads

import app.icons.AppIconHelper
import app.bridge.ResultRunnable
import events.EventSinkHolder
import app.nativeutils.NativeUtilsPlugin
import video.player.plugin.ErrorRunnable

import android.util.Log
import android.view.View
import android.view.Window

import com.google.android.gms.ads.nativead.MediaView
import com.posthog.android.replay.PostHogReplayIntegration

import io.flutter.plugin.common.MethodChannel

// 延迟执行动作
class DeferredAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val type: Int,
) : () -> Any? {
    /**
     * Each branch casts its slots without checking, so slots of the wrong kind for the type throw
     * ClassCastException when invoked.
     */
    override fun invoke(): Any? {
        when (type) {
            0 -> { // layout listener timeout cleanup
                val view = first as CachedNativeAdView
                val mediaView = second as MediaView?
                val adKey = third as String
                val listener = view.layoutListener
                // A null listener means it was already removed, so the timeout does nothing.
                // Clearing it here makes a second run a no-op.
                if (listener != null) {
                    mediaView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
                    view.layoutListener = null

                    val message = "OnGlobalLayoutListener timeout, forcing cleanup for $adKey"
                    Log.w(view.tag, message)
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(
                            mapOf(
                                "type" to "log",
                                "level" to "W",
                                "tag" to view.tag,
                                "message" to message,
                            )
                        )
                    }
                }
            }
            1 -> { // 获取应用图标数据
                val plugin = first as NativeUtilsPlugin
                val packageNames = second as List<*>
                val res = third as MethodChannel.Result
                // Icons are read on the calling thread. The reply is posted to the UI thread when
                // an activity exists; without one, the result is answered directly on the current
                // thread.
                try {
                    val helper: AppIconHelper = plugin.changeIconHelper
                    val iconList = helper.getAppIcons(packageNames)
                    if (plugin.activity != null) {
                        plugin.activity!!.runOnUiThread(ResultRunnable(
                            res,
                            iconList,
                            17,
                        ))
                    } else {
                        res.success(iconList)
                    }
                } catch (
                    cause: Exception,
                ) {
                    // 获取图标失败时返回错误
                    if (plugin.activity != null) {
                        plugin.activity!!
                            .runOnUiThread(ErrorRunnable(
                                res,
                                cause,
                                1,
                            ))
                    } else {
                        // Without an activity, the error is reported directly with the code
                        // "UNAVAILABLE" and the exception's localized message.
                        res.error("UNAVAILABLE", "Unable to retrieve app icons data", cause.localizedMessage)
                    }
                }
            }
            else -> {
                val integration = first as PostHogReplayIntegration
                val rootView = second as View
                val window = third as Window
                return PostHogReplayIntegration.k(integration, rootView, window)
            }
        }
        return Unit
    }
}
