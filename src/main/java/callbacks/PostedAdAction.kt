package callbacks

import app.ads.CachedNativeAdView
import android.view.View
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Posted after setNativeAd (kind 2): lays the ad view out again at its current size, since a
 * platform view does not pass requestLayout on. Skipped once the owner is disposed or shows
 * another ad view.
 */
class PostedAdAction(
    val owner: CachedNativeAdView,
    val uuid: String,
    val adView: NativeAdView,
    val kind: Int,
) : Runnable {
    override fun run() {
        if (owner.disposed || owner.nativeAdView !== adView) return
        adView.measure(
            View.MeasureSpec.makeMeasureSpec(adView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(adView.height, View.MeasureSpec.EXACTLY)
        )
        adView.layout(adView.left, adView.top, adView.right, adView.bottom)
        adView.invalidate()
    }
}
