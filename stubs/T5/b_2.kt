// Stand-in for a merged Tink AES-CMAC key proto (a data holder; parsing yields the default message): members called by AdmobAdsDispatcher.c only.
package T5

import com.google.crypto.tink.shaded.protobuf.i_2
import com.google.crypto.tink.shaded.protobuf.p_2

class b_2(private val version: Int = 0, private val keyValue: i_2 = i_2(ByteArray(0)), private val params: h_2.Params = h_2.Params()) {
    fun A(): Int = version
    fun y(): i_2 = keyValue
    fun z(): h_2.Params = params

    companion object {
        fun C(value: i_2, registry: p_2): b_2 = b_2()
    }
}
