// Stand-in for a merged media3 program stream extractor (does nothing): built by AdmobAdsDispatcher.e only.
package B1

class C_2 : V0.p_2
