// Stand-in for a merged media3 AC-3 extractor (does nothing): built by AdmobAdsDispatcher.e only.
package B1

class a_2 : V0.p_2
