/*
 * Holds the state of one rewarded slot: the ad stored by RewardedAdLoadListener, the unit id used
 * in descriptions, and the request start time used for load latency. It also builds the rewarded
 * description map.
 */
package app.ads

import common.PrecisionNames
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdTracker(val eventSink: EventDispatcher) {
    var ad: RewardedAd? = null
    var adUnitId: String? = null
    var requestTimeMillis: Long = 0L

    /**
     * Uses the same fallbacks as the interstitial version, with adFormat REWARDED. Only the load
     * listener passes a real latency; the full-screen callbacks leave latency, revenue and
     * precision at their defaults.
     */
    fun describeAd(ad: RewardedAd, latencyMillis: Long = 0, revenue: Double = 0.0, precision: Int = 0): Map<String, Any?> {
        val ri = ad.responseInfo
        return mapOf(
            "adUnitId" to (adUnitId ?: ""),
            "adFormat" to "REWARDED",
            "networkName" to (ri.mediationAdapterClassName ?: "unknown"),
            "networkPlacement" to (ri.loadedAdapterResponseInfo?.adSourceName ?: ""),
            "revenue" to revenue,
            "revenuePrecision" to PrecisionNames.nameOf(precision),
            "creativeId" to (ri.responseId ?: ""),
            "latencyMillis" to latencyMillis
        )
    }

}
