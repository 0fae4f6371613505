// Stand-in for Google Mobile Ads' NativeAd: a headline, body, call to action and 16:9 media.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final AdListener adListener;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private final MediaContent mediaContent = new MediaContent(16f / 9f);
    private OnPaidEventListener onPaidEventListener;
    private boolean impressed;
    private boolean destroyed;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fixed text for every ad, unlike the SDK, which serves each ad's own assets.
     */
    public String getHeadline() { return "Stand-in native ad"; }

    public String getBody() { return "Served by the ad stand-in, with no network."; }

    public String getCallToAction() { return "Open"; }

    public MediaContent getMediaContent() { return mediaContent; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

    /**
     * Unlike the SDK, destroy only stops later impressions and clicks; nothing is released.
     */
    public void destroy() { destroyed = true; }

    /** The first time a view shows the ad, it earns one impression. */
    void recordImpression() {
        if (impressed || destroyed) return;
        impressed = true;
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.impression());
    }

    void performClick() {
        if (!destroyed && adListener != null) adListener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
