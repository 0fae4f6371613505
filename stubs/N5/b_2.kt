// Stand-in for merged Tink AES-SIV variants (named constants): used by AdmobAdsDispatcher.c through N5.d_2 only.
package N5

class b_2(private val name: String) {
    override fun toString(): String = name

    companion object {
        @JvmField val TINK = b_2("TINK")
        @JvmField val CRUNCHY = b_2("CRUNCHY")
        @JvmField val NO_PREFIX = b_2("NO_PREFIX")
    }
}
