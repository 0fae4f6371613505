// Stand-in for a merged media3 internal whose q() holds a list (a data holder): read by AdmobAdsDispatcher.apply only.
package N0

class G_2 {
    private val items = Items()

    fun q(): Items = items

    class Items {
        @JvmField var b: List<Any?> = emptyList()
    }
}
