/*
 * Handles dismissal of a UMP consent form, with type choosing how the callback is cast and called.
 * Type 0 passes null on success, or the form error's message after logging the full code and
 * message at error level. Other types log any error as a warning, then report canRequestAds from
 * ConsentHolder, false when no consent information exists, together with the error message or
 * null.
 */
package app.ads

import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import events.EventSinkHolder

class ConsentFormListener(
    val callback: Function<*>,
    val type: Int,
) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        when (type) {
            0 -> (callback as ResultHandler).invoke(when (formError) {
                null -> null
                else -> "Privacy options form error: code=${formError.errorCode}, message=${formError.message}".also {
                    Log.e("ConsentManager", it)
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "E", "tag" to "ConsentManager", "message" to it))
                    }
                }.let { formError.message }
            })
            else -> {
                if (formError != null) {
                    val msg = "Consent form error: code=${formError.errorCode}, message=${formError.message}"
                    Log.w("ConsentManager", msg)
                    if (EventSinkHolder.sink != null) {
                        EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "W", "tag" to "ConsentManager", "message" to msg))
                    }
                }
                // This runs after a form error as well, so the callback always learns the current
                // request state.
                val canRequest = ConsentHolder.consentInformation?.canRequestAds() ?: false
                val msg = "Consent flow complete, canRequestAds=$canRequest"
                Log.d("ConsentManager", msg)
                if (EventSinkHolder.sink != null) {
                    EventDispatcher.dispatchEvent(mapOf("type" to "log", "level" to "D", "tag" to "ConsentManager", "message" to msg))
                }
                (callback as AdCallback).invoke(canRequest, formError?.message)
            }
        }
    }
}
