/*
 * Handles the result of one rewarded ad load for a given unit id and a shared RewardedAdTracker.
 * On success it stores the ad in the tracker, wires up the full-screen and paid-event listeners,
 * and reports the load latency. On failure it clears the tracker's ad. Both paths dispatch an ad
 * event and, while a sink is set, a log event.
 */
package app.ads

import android.util.Log
import events.EventSinkHolder
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdLoadListener(
    val tracker: RewardedAdTracker,
    val adUnitId: String
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Because the tracker's ad is cleared here, a failed load also drops any ad the tracker
        // held before.
        tracker.ad = null
        EventDispatcher.dispatchEvent(
            mapOf(
                "type" to "onAdLoadFailed",
                "adType" to "rewarded",
                "adUnitId" to adUnitId,
                "error" to mapOf(
                    "code" to error.code,
                    "message" to (error.message),
                    "domain" to (error.domain)
                )
            )
        )
        val msg = "onAdFailedToLoad: code=${error.code}, msg=${error.message}"
        Log.w("RewardedAdMgr", msg)
        if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "W", "tag" to "RewardedAdMgr", "message" to msg))
    }

    override fun onAdLoaded(ad: RewardedAd) {
        tracker.ad = ad
        // Passing of = 1 together with this RewardedAdTracker and RewardedAd keeps the casts in
        // AdFullScreenCallback's rewarded branch valid.
        ad.fullScreenContentCallback =
            AdFullScreenCallback(1, tracker, ad)
        ad.onPaidEventListener = ConsentUpdateListener(3, tracker, ad)
        // tracker.requestTimeMillis must be set when the load starts. With 1000 stored and a load
        // finishing at 1250, latency is 250 ms; left at 0, the value becomes the whole current
        // epoch time.
        val latency = System.currentTimeMillis() - tracker.requestTimeMillis
        EventDispatcher.dispatchEvent(
            mapOf(
                "type" to "onAdLoaded",
                "adType" to "rewarded",
                "adUnitId" to adUnitId,
                "latencyMillis" to latency,
                "ad" to tracker.describeAd(ad, latency, 0.0, 0)
            )
        )
        val msg = "onAdLoaded: adUnitId=$adUnitId, latency=${latency}ms"
        Log.d("RewardedAdMgr", msg)
        if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "RewardedAdMgr", "message" to msg))
    }
}
