// Stand-in for Facebook's web dialog (its click handler does nothing): called by app.ads.ClickListener type 2 only.
package com.facebook.internal

import android.view.View

class WebDialog {
    companion object {
        fun c(dialog: WebDialog, view: View) {}
    }
}
