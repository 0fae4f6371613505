// Stand-in for a merged Tink prefix-type to AES-CMAC variant conversion: called by AdmobAdsDispatcher.c only.
package P5

import T5.r0_2
import java.security.GeneralSecurityException

object e_2 {
    @Throws(GeneralSecurityException::class)
    fun a(type: r0_2): c_2 = when (type) {
        r0_2.TINK -> c_2.TINK
        r0_2.LEGACY, r0_2.CRUNCHY -> c_2.CRUNCHY
        r0_2.RAW -> c_2.f
        else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + type.number)
    }
}
