package callbacks

import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

import android.util.Log
import app.ads.AdCallback
import app.ads.ConsentHolder
import app.ads.EventDispatcher
import app.ads.RewardedAdTracker
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import events.EventSinkHolder

/**
 * Hands an Rx callback to a Kotlin function. The code names the role at the call site (16 interval
 * tick, 18 retryWhen handler, 19-22 doOn* hooks, 23 filter, 24 flatMap mapper, 25-29
 * subscribers); every role calls the same function. The ad plugin's codes: 2 answers a failed consent
 * info update through an AdCallback, 3 reports a rewarded ad's reward for a RewardedAdTracker.
 */
@Suppress("UNCHECKED_CAST")
class CallbackAdapter(val target: Any?, val code: Int) : Consumer<Any?>, Function<Any?, ObservableSource<Any?>>, Predicate<Any?>,
    ConsentInformation.OnConsentInfoUpdateFailureListener, OnUserEarnedRewardListener {
    private val function get() = target as (Any?) -> Any?

    override fun accept(value: Any?) {
        function(value)
    }

    // Only the retryWhen handler (18) and the flatMap mapper (24) map, and both give a source.
    override fun apply(value: Any): ObservableSource<Any?> = function(value) as ObservableSource<Any?>

    override fun test(value: Any): Boolean = function(value) as Boolean

    override fun onConsentInfoUpdateFailure(error: FormError) {
        val msg = "Consent info update failed: code=${error.errorCode}, message=${error.message}"
        Log.w("ConsentManager", msg)
        if (EventSinkHolder.sink != null) {
            EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "W", "tag" to "ConsentManager", "message" to msg))
        }
        (target as AdCallback).invoke(ConsentHolder.consentInformation?.canRequestAds() ?: false, error.message)
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        val tracker = target as RewardedAdTracker
        EventDispatcher.dispatchEvent(mapOf("type" to "onUserRewarded", "adType" to "rewarded",
            "ad" to tracker.ad?.let { tracker.describeAd(it) },
            "reward" to mapOf("label" to reward.type, "amount" to reward.amount)))
        val msg = "onUserRewarded: ${reward.amount} ${reward.type}"
        Log.d("RewardedAdMgr", msg)
        if (EventSinkHolder.sink != null) {
            EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "RewardedAdMgr", "message" to msg))
        }
    }
}
