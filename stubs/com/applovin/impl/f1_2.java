// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl;

import android.app.Activity;
import android.net.Uri;
import com.applovin.impl.adview.a_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;

public final class f1_2 {
    public static void c(f1_2 target, a_2 ad, Activity activity, Uri uri) {}

    public static void d(f1_2 target, AppLovinNativeAdImpl ad, Activity activity, Uri uri) {}
}
