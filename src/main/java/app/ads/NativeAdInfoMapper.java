/*
 * Turns a loaded native ad and its revenue value into a flat, string-keyed map for the Flutter
 * side. buildAdInfo reads the mediation adapter, the ad source name and the response id from the
 * ad's ResponseInfo. It puts fixed fallbacks in place of anything missing and takes the unit id
 * from the shared static adUnitId. The static loader, listener and collections are shared state
 * kept alongside it.
 */
package app.ads;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import common.PrecisionNames;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class NativeAdInfoMapper {
    public static AdLoader adLoader;
    public static String adUnitId;
    public static EventDispatcher listener;
    public static final LinkedHashMap<String, NativeAd> ads = new LinkedHashMap<>();
    public static final LinkedHashMap<NativeAd, String> responses = new LinkedHashMap<>();
    public static final LinkedHashSet<String> requestedIds = new LinkedHashSet<>();

    /**
     * Every key is present in the result even when the ad has no response info. networkName
     * becomes "unknown", networkPlacement and creativeId become empty strings, and
     * mediaContentAspectRatio becomes 0.0 when there is no media content.
     */
    public static Map<String, Object> buildAdInfo(
            NativeAd nativeAd, double revenue, int revenuePrecision) {
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        MediaContent mediaContent = nativeAd.getMediaContent();
        String networkName = "unknown";
        if (responseInfo != null) {
            String mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
            networkName = mediationAdapterClassName;
            if (mediationAdapterClassName == null) {
                networkName = "unknown";
            }
        }
        String networkPlacement = "";
        if (responseInfo != null) {
            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if (adapterResponseInfo != null) {
                String adSourceName = adapterResponseInfo.getAdSourceName();
                networkPlacement = adSourceName;
                if (adSourceName == null) {
                    networkPlacement = "";
                }
            }
        }
        String creativeId = responseInfo != null ? responseInfo.getResponseId() : null;
        if (creativeId == null) {
            creativeId = "";
        }
        Pair[] pairs = new Pair[9];
        String unitId = adUnitId;
        pairs[0] = TuplesKt.to("adUnitId", unitId == null ? "" : unitId);
        pairs[1] = TuplesKt.to("adFormat", "NATIVE");
        pairs[2] = TuplesKt.to("networkName", networkName);
        pairs[3] = TuplesKt.to("networkPlacement", networkPlacement);
        pairs[4] = TuplesKt.to("revenue", Double.valueOf(revenue));
        // The integer precision code is sent as its name from PrecisionNames, not as a number.
        pairs[5] = TuplesKt.to("revenuePrecision", PrecisionNames.nameOf(revenuePrecision));
        pairs[6] = TuplesKt.to("creativeId", creativeId);
        // Latency is always reported as zero here.
        pairs[7] = TuplesKt.to("latencyMillis", Long.valueOf(0L));
        pairs[8] = TuplesKt.to("mediaContentAspectRatio", Double.valueOf(mediaContent != null ? mediaContent.getAspectRatio() : 0.0d));
        // With several pairs, Kotlin's mapOf keeps this insertion order.
        return MapsKt.mapOf(pairs);
    }
}
