// Stand-in for a merged media3 WAV extractor (does nothing): built by AdmobAdsDispatcher.e only.
package C1

class d_2 : V0.p_2
