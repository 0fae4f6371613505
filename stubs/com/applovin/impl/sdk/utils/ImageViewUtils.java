// Stand-in for an ad SDK internal (its merged lambdas do nothing): members called by app.bridge.CallbackRunnable only.
package com.applovin.impl.sdk.utils;

import android.net.Uri;
import android.widget.ImageView;
import com.applovin.impl.sdk.k_2;

public final class ImageViewUtils {
    public static void e(String url, k_2 sdk, ImageView view, Uri uri) {}
}
