// Stand-in for a merged Tink AES-GCM-SIV key proto (a data holder; parsing yields the default message): members called by AdmobAdsDispatcher.c only.
package T5

import com.google.crypto.tink.shaded.protobuf.i_2
import com.google.crypto.tink.shaded.protobuf.p_2

class B_2(private val version: Int = 0, private val keyValue: i_2 = i_2(ByteArray(0))) {
    fun y(): Int = version
    fun x(): i_2 = keyValue

    companion object {
        fun A(value: i_2, registry: p_2): B_2 = B_2()
    }
}
