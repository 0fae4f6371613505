// Stand-in for Google Mobile Ads' InitializationStatus: the stand-in's one adapter is ready.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "{com.google.android.gms.ads.MobileAds=READY}";
    }
}
