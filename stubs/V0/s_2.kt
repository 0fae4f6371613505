// Stand-in for a merged media3 extractors factory interface: implemented by AdmobAdsDispatcher (e) only.
package V0

interface s_2 {
    fun e(): Array<p_2>
}
