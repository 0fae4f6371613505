// Stand-in for a merged media3 internal whose I holds a list (a data holder): read by AdmobAdsDispatcher.apply only.
package D0

class s_2 {
    @JvmField var I = Items()

    fun a() {}

    class Items {
        @JvmField var b: List<Any?> = emptyList()
    }
}
