// Stand-in for a merged media3 internal holding two values: read by AdmobAdsDispatcher.apply only.
package s1

class a_2 {
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
}
