// Stand-in for a merged protobuf byte string (holds its bytes): members called by AdmobAdsDispatcher.c only.
package com.google.crypto.tink.shaded.protobuf

class i_2(bytes: ByteArray) {
    private val bytes = bytes.copyOf()

    fun size(): Int = bytes.size

    fun k(): ByteArray = bytes.copyOf()
}
