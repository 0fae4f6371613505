// Stand-in for Google Mobile Ads' MobileAds: no network; every answer is posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean inspectorOpen;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** The user looks at the inspector for a second, then closes it; opening it while it is open fails. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        if (inspectorOpen) {
            post(() -> listener.onAdInspectorClosed(new AdInspectorError(3, "Ad inspector is already open.", AdError.UNDEFINED_DOMAIN)));
            return;
        }
        inspectorOpen = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            inspectorOpen = false;
            listener.onAdInspectorClosed(null);
        }, 1000);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Used by the ad formats of the stand-in: a blank ad unit id cannot be loaded. */
    public static LoadAdError loadError(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty()
                ? new LoadAdError(1, "Ad unit id is blank.", AdError.UNDEFINED_DOMAIN) : null;
    }

    /** Used by the full-screen ad formats of the stand-in: an ad shows once: shown, reward, paid, dismissed; a second show fails. */
    public static void playShow(boolean reused, FullScreenContentCallback callback, OnPaidEventListener paidListener, Runnable reward) {
        if (reused) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", AdError.UNDEFINED_DOMAIN));
            return;
        }
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (reward != null) reward.run();
        if (paidListener != null) paidListener.onPaidEvent(AdValue.impression());
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
