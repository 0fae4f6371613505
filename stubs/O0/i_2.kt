// Stand-in for a merged media3 internal holding one value: read by AdmobAdsDispatcher.apply only.
package O0

class i_2 {
    @JvmField var a: Any? = null
}
