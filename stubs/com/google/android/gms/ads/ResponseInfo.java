// Stand-in for Google Mobile Ads' ResponseInfo: each load gets its own response id.
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo adapter = new AdapterResponseInfo();

    public String getResponseId() { return responseId; }

    public String getMediationAdapterClassName() { return "com.google.ads.mediation.admob.AdMobAdapter"; }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return adapter; }
}
