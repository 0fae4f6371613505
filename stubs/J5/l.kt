// Stand-in for a merged Tink hash-type conversion (passes the value on): called by AdmobAdsDispatcher.c only.
package J5

object l {
    fun a(hashType: Any?): Any? = hashType
}
