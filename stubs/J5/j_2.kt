// Stand-in for merged Tink parameter variants (named constants, three per key type): read by AdmobAdsDispatcher.c only.
package J5

/**
 * All groups share this one type here, whereas Tink gives each parameters class its own Variant
 * type.
 */
class j_2(private val name: String) {
    override fun toString(): String = name

    companion object {
        @JvmField val h = j_2("TINK"); @JvmField val i = j_2("CRUNCHY"); @JvmField val j = j_2("NO_PREFIX")
        @JvmField val k = j_2("TINK"); @JvmField val l = j_2("CRUNCHY"); @JvmField val m = j_2("NO_PREFIX")
        @JvmField val n = j_2("TINK"); @JvmField val o = j_2("CRUNCHY"); @JvmField val p = j_2("NO_PREFIX")
        @JvmField val q = j_2("TINK"); @JvmField val r = j_2("CRUNCHY"); @JvmField val s = j_2("NO_PREFIX")
        @JvmField val t = j_2("TINK"); @JvmField val u = j_2("CRUNCHY"); @JvmField val v = j_2("NO_PREFIX")
        @JvmField val w = j_2("TINK"); @JvmField val x = j_2("CRUNCHY"); @JvmField val y = j_2("NO_PREFIX")
    }
}
