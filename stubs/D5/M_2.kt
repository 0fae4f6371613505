// Stand-in for a merged immutable-list helper (of one element, copy of a collection): called by AdmobAdsDispatcher.apply and e only.
package D5

class M_2 {
    companion object {
        @JvmField val b = J_2()

        fun v(element: Any?): List<Any?> = listOf(element)

        fun r(elements: Collection<*>): List<Any?> = elements.toList()
    }
}
