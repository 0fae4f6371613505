// Stand-in for a merged consumer interface: implemented by AdmobAdsDispatcher (accept) only.
package t0

interface c_2 {
    fun accept(value: Any?)
}
