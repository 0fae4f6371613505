/*
 * Holds the state of one interstitial slot: the current loaded ad, its unit id and a request start
 * time. It turns an ad into the flat description map that ad events carry.
 */
package app.ads

import common.PrecisionNames
import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdTracker(val eventSink: EventDispatcher) {
    var ad: InterstitialAd? = null
    var adUnitId: String? = null
    var requestTimeMillis: Long = 0L

    /**
     * Missing values become fixed fallbacks: no unit id gives "", no adapter class gives
     * "unknown", and no loaded adapter or response id gives "". Callers that omit the last three
     * arguments get latency 0, revenue 0.0 and precision 0.
     */
    fun describeAd(ad: InterstitialAd, latencyMillis: Long = 0, revenue: Double = 0.0, precision: Int = 0): Map<String, Any?> {
        val ri = ad.responseInfo
        return mapOf(
            "adUnitId" to (adUnitId ?: ""),
            "adFormat" to "INTER",
            "networkName" to (ri.mediationAdapterClassName ?: "unknown"),
            "networkPlacement" to (ri.loadedAdapterResponseInfo?.adSourceName ?: ""),
            "revenue" to revenue,
            "revenuePrecision" to PrecisionNames.nameOf(precision),
            "creativeId" to (ri.responseId ?: ""),
            "latencyMillis" to latencyMillis
        )
    }

}
