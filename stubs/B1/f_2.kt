// Stand-in for a merged media3 payload reader factory (a data holder): built by AdmobAdsDispatcher.e only.
package B1

class f_2(val flags: Int, val closedCaptionFormats: D5.j0_2)
