// Stand-in for a merged media3 AC-4 extractor (does nothing): built by AdmobAdsDispatcher.e only.
package B1

class c_2 : V0.p_2
