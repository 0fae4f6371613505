// Stand-in for a merged activity-result callback interface: implemented by callbacks.BoundAction only.
package results

interface ResultCallback {
    fun onResult(o: Any?)
}
