/*
 * Reports clicks and load failures of native ads as event maps through EventDispatcher, with
 * matching logcat lines. Ad events are dispatched only while NativeAdInfoMapper.listener is set,
 * and log events only while EventSinkHolder.sink is set; logcat lines are written either way. Only
 * onAdClicked and onAdFailedToLoad are overridden, so other AdListener callbacks produce no events
 * here.
 */
package app.ads

import android.util.Log
import events.EventSinkHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdListener(val adUnitId: String) : AdListener() {
        override fun onAdClicked() {
            if (NativeAdInfoMapper.listener != null)
                // The click event takes its unit id from NativeAdInfoMapper.adUnitId, falling back
                // to "", not from this listener's adUnitId. It carries no network or revenue
                // fields.
                EventDispatcher.dispatchEvent(
                    mapOf(
                        "type" to "onAdClicked",
                        "adType" to "native",
                        "ad" to mapOf("adUnitId" to (NativeAdInfoMapper.adUnitId ?: ""), "adFormat" to "NATIVE")
                    )
                )
            Log.d("NativeAdCacheMgr", "onAdClicked")
                if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "NativeAdCacheMgr", "message" to "onAdClicked"))
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            Log.w("NativeAdCacheMgr", ">>> onAdFailedToLoad callback triggered: code=${error.code}, msg=${error.message}")
            if (NativeAdInfoMapper.listener != null)
                // Unlike the rewarded load failure, this error map holds only code and message,
                // with no domain. The unit id here comes from the constructor.
                EventDispatcher.dispatchEvent(
                    mapOf(
                        "type" to "onAdLoadFailed",
                        "adType" to "native",
                        "adUnitId" to adUnitId,
                        "error" to mapOf(
                            "code" to error.code,
                            "message" to (error.message)
                        )
                    )
                )
            val msg = "onAdFailedToLoad: code=${error.code}, msg=${error.message}"
        Log.w("NativeAdCacheMgr", msg)
            if (EventSinkHolder.sink != null) EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "W", "tag" to "NativeAdCacheMgr", "message" to msg))
    }
}
