// Stand-in for merged Tink AES-CMAC variants (named constants; f is the default): used by AdmobAdsDispatcher.c only.
package P5

class c_2(private val name: String) {
    override fun toString(): String = name

    companion object {
        @JvmField val TINK = c_2("TINK")
        @JvmField val CRUNCHY = c_2("CRUNCHY")
        @JvmField val f = c_2("NO_PREFIX")
    }
}
