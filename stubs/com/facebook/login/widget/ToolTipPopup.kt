// Stand-in for Facebook's tooltip popup (its click handler does nothing): called by app.ads.ClickListener type 4 only.
package com.facebook.login.widget

import android.view.View

class ToolTipPopup {
    companion object {
        fun b(popup: ToolTipPopup, view: View) {}
    }
}
