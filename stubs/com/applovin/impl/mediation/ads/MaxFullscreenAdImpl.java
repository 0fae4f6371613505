// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.content.Context;
import com.applovin.impl.i_2;

public final class MaxFullscreenAdImpl {
    public static void p(MaxFullscreenAdImpl target, Activity activity, Context context, i_2 ad) {}

    public static void d(MaxFullscreenAdImpl target, String first, String second, Activity activity) {}
}
