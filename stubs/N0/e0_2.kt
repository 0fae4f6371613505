// Stand-in for a merged media3 internal holding one nullable field: read by AdmobAdsDispatcher.accept only.
package N0

class e0_2 {
    @JvmField var b: Any? = null
}
