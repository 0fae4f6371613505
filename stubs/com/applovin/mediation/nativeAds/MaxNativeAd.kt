// Stand-in for AppLovin's native ad type: cast to by app.ads.ClickListener type 1 only.
package com.applovin.mediation.nativeAds

class MaxNativeAd
