/*
 * Posts each event map to the main thread by wrapping it in an EventPusher on a shared Handler;
 * the companion also holds the events MethodChannel that the plugin assigns.
 */
package app.ads

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.MethodChannel

// 事件调度器
class EventDispatcher {
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
        @JvmField var eventChannel: MethodChannel? = null

        fun dispatchEvent(event: Map<String, Any?>) {
            mainHandler.post(
                EventPusher(
                    event,
                    0,
                )
            )
        }
    }
}
