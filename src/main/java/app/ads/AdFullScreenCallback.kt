/*
 * Turns the full-screen lifecycle callbacks of one interstitial or rewarded ad into event maps
 * sent through EventDispatcher, plus matching logcat lines. Each instance is bound to one tracker
 * and one ad. Each override uses of to choose the interstitial or rewarded branch, casts tracker
 * and ad to the matching types, and builds the ad description with that tracker's describeAd. On
 * dismissal or a failed show, the tracker's ad reference is cleared. Every callback ends by
 * dispatching a mirror log event, but only while EventSinkHolder.sink is set.
 */
package app.ads

import android.util.Log
import events.EventSinkHolder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

// ---------------------------------------------------------------------------
// Shared FullScreenContentCallback (Interstitial + Rewarded)
// ---------------------------------------------------------------------------

// of: 0 = interstitial, anything else = rewarded
class AdFullScreenCallback(
    val of: Int,
    val tracker: Any,
    val ad: Any,
) : FullScreenContentCallback() {
    /**
     * A click leaves tracker.ad untouched; only dismissal and a failed show clear it.
     */
    override fun onAdClicked() {
        when (of) {
            0 -> {
                // The value of of must agree with the tracker and ad that were passed in. For
                // example, with of = 0 and a RewardedAdTracker, the cast here throws
                // ClassCastException inside the SDK callback.
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdClicked", "adType" to "interstitial",
                    "ad" to (tracker as InterstitialAdTracker).describeAd(ad as InterstitialAd)))
                Log.d("InterstitialAdMgr", "onAdClicked")
            }
            else -> {
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdClicked", "adType" to "rewarded",
                    "ad" to (tracker as RewardedAdTracker).describeAd(ad as RewardedAd)))
                Log.d("RewardedAdMgr", "onAdClicked")
            }
        }
        // The log event repeats the logcat line for the host. Its tag is chosen again from of so
        // that it matches the branch above. Nothing is sent while no sink is registered, whereas
        // the ad event above is dispatched regardless.
        if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to if (of == 0) "InterstitialAdMgr" else "RewardedAdMgr", "message" to "onAdClicked"))
    }

    override fun onAdDismissedFullScreenContent() {
        when (of) {
            0 -> {
                // describeAd is called with its defaults, so the map reports revenue 0.0 and
                // latencyMillis 0. It reads the ad passed in rather than tracker.ad, so clearing
                // tracker.ad right afterwards does not empty the description.
                val info = (tracker as InterstitialAdTracker).describeAd(ad as InterstitialAd); tracker.ad = null
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdHidden", "adType" to "interstitial", "ad" to info))
                Log.d("InterstitialAdMgr", "onAdHidden")
            }
            else -> {
                val info = (tracker as RewardedAdTracker).describeAd(ad as RewardedAd); tracker.ad = null
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdHidden", "adType" to "rewarded", "ad" to info))
                Log.d("RewardedAdMgr", "onAdHidden")
            }
        }
        if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to if (of == 0) "InterstitialAdMgr" else "RewardedAdMgr", "message" to "onAdHidden"))
    }

    /**
     * The tracker's ad is cleared here just as on dismissal, so after a failed show tracker.ad is
     * null.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (of) {
            0 -> {
                val info = (tracker as InterstitialAdTracker).describeAd(ad as InterstitialAd); tracker.ad = null
                // The error map carries the SDK's code, message and domain. The same code and
                // message are repeated in the warning and in the W-level log event below.
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdDisplayFailed", "adType" to "interstitial", "ad" to info, "error" to mapOf("code" to adError.code, "message" to adError.message, "domain" to adError.domain)))
                val msg = "onAdDisplayFailed: code=${adError.code}, msg=${adError.message}"
                android.util.Log.w("InterstitialAdMgr", msg)
            }
            else -> {
                val info = (tracker as RewardedAdTracker).describeAd(ad as RewardedAd); tracker.ad = null
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdDisplayFailed", "adType" to "rewarded", "ad" to info, "error" to mapOf("code" to adError.code, "message" to adError.message, "domain" to adError.domain)))
                val msg = "onAdDisplayFailed: code=${adError.code}, msg=${adError.message}"
                android.util.Log.w("RewardedAdMgr", msg)
            }
        }
        if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "W", "tag" to if (of == 0) "InterstitialAdMgr" else "RewardedAdMgr", "message" to "onAdDisplayFailed: code=${adError.code}, msg=${adError.message}"))
    }

    override fun onAdShowedFullScreenContent() {
        when (of) {
            0 -> {
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdDisplayed", "adType" to "interstitial",
                    "ad" to (tracker as InterstitialAdTracker).describeAd(ad as InterstitialAd)))
                Log.d("InterstitialAdMgr", "onAdDisplayed")
            }
            else -> {
                EventDispatcher.dispatchEvent(mapOf("type" to "onAdDisplayed", "adType" to "rewarded",
                    "ad" to (tracker as RewardedAdTracker).describeAd(ad as RewardedAd)))
                Log.d("RewardedAdMgr", "onAdDisplayed")
            }
        }
        if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to if (of == 0) "InterstitialAdMgr" else "RewardedAdMgr", "message" to "onAdDisplayed"))
    }
}
