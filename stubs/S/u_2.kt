// Stand-in for a merged window-insets listener interface: implemented by AdmobAdsDispatcher (g) only.
package S

import android.view.View

interface u_2 {
    fun g(view: View, windowInsets: G0_2): G0_2
}
