// Stand-in for a merged window-insets wrapper over the platform WindowInsets: members called by AdmobAdsDispatcher.g only.
package S

import android.view.WindowInsets

class G0_2(insets: WindowInsets) {
    @JvmField val a = Impl(insets)

    class Impl(private val insets: WindowInsets) {
        fun h(typeMask: Int): Insets = insets.getInsets(typeMask).let { Insets(it.left, it.top, it.right, it.bottom) }
    }

    class Insets(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int)
}
