// Stand-in for a merged Tink key-parsing function interface: implemented by AdmobAdsDispatcher (c) only.
package com.google.crypto.tink.internal

import java.security.GeneralSecurityException

interface d_2 {
    @Throws(GeneralSecurityException::class)
    fun c(serialization: q_2): I5.b_2
}
