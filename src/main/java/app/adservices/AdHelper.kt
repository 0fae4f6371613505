package app.adservices

import android.content.Context
import android.os.ext.SdkExtensions
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/** The advertising ID and the device's AdServices version. */
object AdHelper {
    /** Blocking: call it off the main thread. */
    fun getAdvertisingId(context: Context): String? = AdvertisingIdClient.getAdvertisingIdInfo(context).id

    /** The AdServices SDK extension version (Android R and later); 0 where AdServices is absent. */
    fun androidAdVersion(): Int = SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
}
