// Stand-in for an analytics SDK's billing wrapper (its merged lambda does nothing): members called by app.bridge.CallbackRunnable only.
package com.facebook.appevents.iap;

import java.util.List;

public final class InAppPurchaseBillingClientWrapperV2V4 {
    public static void c(InAppPurchaseBillingClientWrapperV2V4 target, Runnable then, InAppPurchaseUtils.IAPProductType type, List list) {}
}
