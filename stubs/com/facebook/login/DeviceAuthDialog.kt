// Stand-in for Facebook's device auth dialog (its click handler does nothing): called by app.ads.ClickListener type 3 only.
package com.facebook.login

import android.view.View

class DeviceAuthDialog {
    companion object {
        fun l(dialog: DeviceAuthDialog, view: View) {}
    }
}
