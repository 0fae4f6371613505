// Stand-in for a merged class used two ways (a data holder): a serializers module (a, a map) by json.internal.JsonInternalUtils and a Tink AES-CTR-HMAC parameters builder by AdmobAdsDispatcher.c.
package D8

class a_2 {
    @JvmField var a: Any? = emptyMap<Any, Any>()
    @JvmField var b: Int? = null
    @JvmField var c: Int? = null
    @JvmField var d: Any? = null
    @JvmField var e: J5.j_2? = null

    fun c(): a_2 = this
}
