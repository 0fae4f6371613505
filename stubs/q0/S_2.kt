// Stand-in for a merged media3 internal holding one value: read by AdmobAdsDispatcher.apply only.
package q0

class S_2 {
    @JvmField var c: Any? = null
}
