// Stand-in for a merged media3 ADTS extractor (does nothing): built by AdmobAdsDispatcher.e only.
package B1

class d_2(val flags: Int) : V0.p_2
