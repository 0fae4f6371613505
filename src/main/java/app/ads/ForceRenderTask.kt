/*
 * Runs the fallback render for a cached native ad: if the view has not rendered yet, it logs and
 * calls performRender with force, which skips the media-width check but still stops on disposal or
 * cache removal.
 */
package app.ads

import android.util.Log
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import events.EventSinkHolder

class ForceRenderTask(
    val view: CachedNativeAdView,
    val uuid: String,
    val ad: NativeAd,
    val adView: NativeAdView,
) : () -> Unit {
    override fun invoke() {
        if (!view.rendered) {
            val tag = view.tag
            val msg = "postDelayed: forcing render for $uuid"
            Log.d(tag, msg)
            if (EventSinkHolder.sink != null) {
                EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to tag, "message" to msg))
            }
            view.performRender(ad, adView, uuid, force = true)
        }
    }
}
