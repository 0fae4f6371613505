// Stand-in for a merged media3 holder of the shared subtitle parser factory: read by AdmobAdsDispatcher.e only.
package s1

object j_2 {
    @JvmField val V8 = k7.b_2()
}
