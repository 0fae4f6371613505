/*
 * Logs the AdMob initialization status once the SDK finishes starting up. If an event sink is
 * registered, it also forwards the same message as a debug-level "log" event through
 * EventDispatcher.
 */
package app.ads

import android.util.Log

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

import events.EventSinkHolder

class AdInitCallback : OnInitializationCompleteListener {
    override fun onInitializationComplete(initStatus: InitializationStatus) {
        val msg = "AdMob SDK initialized: $initStatus"
        Log.d("AdmobAdsHelperPlugin", msg)
        if (EventSinkHolder.sink != null) {
            EventDispatcher.dispatchEvent(
                mapOf(
                    "type" to "log",
                    "level" to "D",
                    "tag" to "AdmobAdsHelperPlugin",
                    "message" to msg,
                )
            )
        }
    }
}
