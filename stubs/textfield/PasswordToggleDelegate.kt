// Stand-in for a Material password toggle end icon delegate (holds its field; refresh does nothing): used by app.ads.ClickListener type 8 (its else branch) only.
package textfield

import android.widget.EditText

class PasswordToggleDelegate(var textView: EditText?) {
    fun refreshIconState() {}
}
