// Stand-in for a merged Tink AES-CTR-HMAC key builder (a data holder): used by AdmobAdsDispatcher.c only.
package s2

class g_2 {
    @JvmField var a_4: Any? = null
    @JvmField var b: S2.e_2? = null
    @JvmField var c: S2.e_2? = null
    @JvmField var d: Int? = null

    fun d(): I5.b_2 = I5.b_2(a_4, d)
}
