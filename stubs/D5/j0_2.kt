// Stand-in for a merged empty immutable list (the shared instance e): passed on by AdmobAdsDispatcher.e only.
package D5

class j0_2 {
    companion object {
        @JvmField val e = j0_2()
    }
}
