/*
 * A one-shot layout listener. It waits until the native ad's media view has a real width, sets the
 * view's height from the aspect ratio, and then asks the owning CachedNativeAdView to render
 * again. It detaches itself and clears the owner's layoutListener as soon as sizing is done, or as
 * soon as the owner is found disposed. A disposed view is therefore never resized.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final float aspectRatio;
    public final NativeAdView adView;
    public final MediaView mediaContent;
    public final NativeAd nativeAd;
    public final String nativeAdId;
    public final boolean shouldKeepRatio;
    public final CachedNativeAdView owner;

    @Override
    public final void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver;
        View mediaView = this.mediaContent;
        // This check comes first, so a view disposed while waiting for layout is not touched any
        // further.
        if (this.owner.disposed) {
            if (mediaView != null && (viewTreeObserver = mediaView.getViewTreeObserver()) != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
            this.owner.layoutListener = null;
            return;
        }
        int width = mediaView != null ? mediaView.getWidth() : 0;
        // A width of 0 means layout has not happened yet, or there is no media view. The listener
        // stays registered and tries again on the next layout pass.
        if (width > 0) {
            if (mediaView != null && (viewTreeObserver = mediaView.getViewTreeObserver()) != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
            this.owner.layoutListener = null;
            // Keep-ratio mode sets the height to width divided by the ratio and centres the view.
            // For example, width 1080 with ratio 16/9 gives 607 after truncation.
            if (this.shouldKeepRatio) {
                int calculatedHeight = (int) (width / this.aspectRatio);
                ViewGroup.LayoutParams layoutParams = mediaView != null ? mediaView.getLayoutParams() : null;
                RelativeLayout.LayoutParams layoutParamsUpdated = layoutParams instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) layoutParams : null;
                if (layoutParamsUpdated != null) {
                    layoutParamsUpdated.height = calculatedHeight;
                }
                if (layoutParamsUpdated != null) {
                    layoutParamsUpdated.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                if (mediaView != null) {
                    mediaView.setLayoutParams(layoutParamsUpdated);
                }
            } else {
                // Otherwise the height is never less than the width. Width 1080 with ratio 16/9
                // gives max(1080, 607) = 1080, while ratio 0.5 gives 2160.
                int calculatedHeight = Math.max(width, (int) (width / this.aspectRatio));
                ViewGroup.LayoutParams layoutParams = mediaView != null ? mediaView.getLayoutParams() : null;
                if (layoutParams != null) {
                    layoutParams.height = calculatedHeight;
                }
                if (mediaView != null) {
                    mediaView.setLayoutParams(layoutParams);
                }
            }
            // Rendering runs only after the height is set, so the ad is drawn with the new media
            // height.
            this.owner.performRender(this.nativeAd, this.adView, this.nativeAdId, false);
        }
    }

    public NativeAdLayoutListener(CachedNativeAdView owner, MediaView mediaView, boolean shouldKeepRatio, float aspectRatio, NativeAd nativeAd, NativeAdView adView, String nativeAdId) {
        this.owner = owner;
        this.mediaContent = mediaView;
        this.shouldKeepRatio = shouldKeepRatio;
        this.aspectRatio = aspectRatio;
        this.nativeAd = nativeAd;
        this.adView = adView;
        this.nativeAdId = nativeAdId;
    }
}
