// Stand-in for merged Tink key and parameters builders (a data holder, the same for every kind): used by AdmobAdsDispatcher.c only.
package r4

class k_2(val kind: Int) {
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null

    fun N(keySizeBytes: Int) { b = keySizeBytes }

    fun m(): k_2 = this

    fun h(): I5.b_2 = key()
    fun i(): I5.b_2 = key()
    fun j(): I5.b_2 = key()
    fun k(): I5.b_2 = key()
    fun l(): I5.b_2 = key()

    private fun key() = I5.b_2(b, d as Int?)
}
