/*
 * Routes a click to one of several actions chosen by type, with target cast to the object that
 * action needs. Type 0 treats target as an ad uuid and sends onMoreClick when a listener is
 * registered; types 1 to 7 call into the named classes; any other type toggles password masking.
 */
package app.ads

import android.text.method.PasswordTransformationMethod
import android.view.View
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.facebook.internal.WebDialog
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.widget.ToolTipPopup
import com.google.android.material.datepicker.k_2
import textfield.ClearTextIconDelegate
import textfield.IconClickDelegate
import textfield.PasswordToggleDelegate

class ClickListener(
    val target: Any,
    val type: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val uuid = target as String
                if (NativeAdInfoMapper.listener != null) {
                    EventDispatcher.dispatchEvent(mapOf("type" to "onMoreClick", "adType" to "native", "uuid" to uuid))
                }
            }
            1 -> MaxNativeAdView.b(target as MaxNativeAd, view)
            2 -> WebDialog.c(target as WebDialog, view)
            3 -> DeviceAuthDialog.l(target as DeviceAuthDialog, view)
            4 -> ToolTipPopup.b(target as ToolTipPopup, view)
            5 -> (target as k_2).j()
            // Clears the edit text, if present, and refreshes the icon so it matches the now empty
            // field.
            6 -> { (target as ClearTextIconDelegate).run { editText?.run { text?.clear(); refreshIconState() } } }
            7 -> { (target as IconClickDelegate).onIconClicked() }
            else -> (target as PasswordToggleDelegate).run { textView?.run {
                // The selection end is saved before the transformation method changes and set back
                // after, so the cursor stays in place when masking is toggled; a negative value
                // means no selection and is not restored.
                val selectionEnd = selectionEnd
                transformationMethod = if (transformationMethod is PasswordTransformationMethod) null else PasswordTransformationMethod.getInstance()
                if (selectionEnd >= 0) setSelection(selectionEnd)
                refreshIconState()
            } }
        }
    }
}
