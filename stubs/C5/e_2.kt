// Stand-in for a merged mapping-function interface: implemented by AdmobAdsDispatcher (apply) only.
package C5

interface e_2 {
    fun apply(adapter: Any?): Any?
}
