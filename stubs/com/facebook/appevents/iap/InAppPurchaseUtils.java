// Stand-in for an analytics SDK's in-app purchase helper: the product-type enum app.bridge.CallbackRunnable passes on only.
package com.facebook.appevents.iap;

public final class InAppPurchaseUtils {
    public enum IAPProductType {
    }
}
