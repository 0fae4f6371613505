// Stand-in for a merged media3 timestamp adjuster (a data holder): built by AdmobAdsDispatcher.e only.
package t0

class r_2(val firstSampleTimestampUs: Long)
