// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl;

import android.app.Activity;
import android.view.ViewGroup;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;

public final class n2_2 {
    public static void c(n2_2 target, Activity activity, AppLovinFullscreenAdViewObserver observer, ViewGroup container) {}
}
