// Stand-in for a merged protobuf extension registry (the empty one): called by AdmobAdsDispatcher.c only.
package com.google.crypto.tink.shaded.protobuf

object p_2 {
    fun a(): p_2 = this
}
