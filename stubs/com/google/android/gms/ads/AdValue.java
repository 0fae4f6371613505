// Stand-in for Google Mobile Ads' AdValue: what one impression earned.
package com.google.android.gms.ads;

public class AdValue {
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** The stand-in's estimate for one impression: 1500 micros (USD 1.50 per thousand). */
    public static AdValue impression() {
        return new AdValue(1, "USD", 1500L);
    }

    public int getPrecisionType() { return precisionType; }

    public String getCurrencyCode() { return currencyCode; }

    public long getValueMicros() { return valueMicros; }
}
