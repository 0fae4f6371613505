// Stand-in for a merged media3 transport stream extractor (does nothing): built by AdmobAdsDispatcher.e only.
package B1

class H_2(val mode: Int, val extractorFlags: Int, val subtitleParserFactory: k7.b_2, val timestampAdjuster: t0.r_2, val payloadReaderFactory: f_2) : V0.p_2
