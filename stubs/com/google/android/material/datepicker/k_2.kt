// Stand-in for a merged Material date picker internal (does nothing): called by app.ads.ClickListener type 5 only.
package com.google.android.material.datepicker

class k_2 {
    fun j() {}
}
