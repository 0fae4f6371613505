// Stand-in for a merged Tink AES-CTR-HMAC key proto (a data holder; parsing yields the default message): members called by AdmobAdsDispatcher.c only.
package T5

import com.google.crypto.tink.shaded.protobuf.i_2
import com.google.crypto.tink.shaded.protobuf.p_2

class h_2(private val version: Int = 0, private val aesKey: Key = Key(), private val hmacKey: Key = Key()) {
    fun A(): Int = version
    fun y(): Key = aesKey
    fun z(): Key = hmacKey

    class Key(private val keyValue: i_2 = i_2(ByteArray(0)), private val params: Params = Params()) {
        fun z(): i_2 = keyValue
        fun A(): Params = params
    }

    class Params(private val size: Int = 0, private val hash: Any? = null, private val tagSize: Int = 0) {
        fun x(): Int = size
        fun y(): Any? = hash
        fun z(): Int = tagSize
    }

    companion object {
        fun C(value: i_2, registry: p_2): h_2 = h_2()
    }
}
