// Stand-in for a Material clear-text end icon delegate (holds its field; refresh does nothing): used by app.ads.ClickListener type 6 only.
package textfield

import android.widget.EditText

class ClearTextIconDelegate(var editText: EditText?) {
    fun refreshIconState() {}
}
