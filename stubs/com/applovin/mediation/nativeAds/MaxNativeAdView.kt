// Stand-in for AppLovin's native ad view (its click handler does nothing): called by app.ads.ClickListener type 1 only.
package com.applovin.mediation.nativeAds

import android.view.View

class MaxNativeAdView {
    companion object {
        fun b(ad: MaxNativeAd, view: View) {}
    }
}
