// Stand-in for Google Mobile Ads' NativeAdView: a FrameLayout whose asset views report clicks to the ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.MobileAds;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        View[] assets = {mediaView, headlineView, bodyView, callToActionView};
        for (View asset : assets) {
            if (asset != null) asset.setOnClickListener(v -> { if (nativeAd != null) nativeAd.performClick(); });
        }
        // Counts an impression on the next looper turn even off screen; the SDK waits until the ad
        // is visible.
        MobileAds.post(ad::recordImpression);
    }

    public void destroy() {
        nativeAd = null;
    }

    public MediaView getMediaView() { return mediaView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getBodyView() { return bodyView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View view) { callToActionView = view; }
}
