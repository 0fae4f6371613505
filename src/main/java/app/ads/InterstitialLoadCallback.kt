/*
 * Receives the outcome of an interstitial load for one ad unit and keeps manager.ad in step with
 * it. On success the ad is stored, given its full-screen and paid-event handlers, and reported in
 * an onAdLoaded event with the latency since manager.requestTimeMillis; on failure manager.ad is
 * cleared and onAdLoadFailed carries the error code, message and domain. Each path also logs, and
 * sends a log event when a sink is set.
 */
package app.ads

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import events.EventSinkHolder

class InterstitialLoadCallback(
    val manager: InterstitialAdTracker,
    val adUnitId: String,
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        manager.ad = ad
        ad.apply {
            // Set event handlers
            fullScreenContentCallback = AdFullScreenCallback(0, manager, this)
            onPaidEventListener = ConsentUpdateListener(1, manager, this)
        }

        // Latency is measured from manager.requestTimeMillis, which must be set when the load
        // starts; a request at 10000 ms and a load at 10850 ms gives 850.
        val latency = System.currentTimeMillis() - manager.requestTimeMillis
        EventDispatcher.dispatchEvent(mapOf(
            "type" to "onAdLoaded",
            "adType" to "interstitial",
            "adUnitId" to adUnitId,
            "latencyMillis" to latency,
            "ad" to manager.describeAd(ad, latency, 0.0, 0),
        ))

        val msg = "onAdLoaded: adUnitId=$adUnitId, latency=${latency}ms"
        Log.d("InterstitialAdMgr", msg)
        if (EventSinkHolder.sink != null) {
            EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "InterstitialAdMgr", "message" to msg))
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Clearing ad drops any interstitial stored by an earlier load once a later load fails.
        manager.ad = null
        // Ad events always go through EventDispatcher. Log events go out only while
        // EventSinkHolder has a sink.
        EventDispatcher.dispatchEvent(mapOf(
            "type" to "onAdLoadFailed",
            "adType" to "interstitial",
            "adUnitId" to adUnitId,
            "error" to mapOf("code" to error.code, "message" to error.message, "domain" to error.domain),
        ))

        val msg = "onAdFailedToLoad: code=${error.code}, msg=${error.message}"
        Log.w("InterstitialAdMgr", msg)
        if (EventSinkHolder.sink != null) {
            EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "W", "tag" to "InterstitialAdMgr", "message" to msg))
        }
    }
}
