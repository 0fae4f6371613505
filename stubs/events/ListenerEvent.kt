// Stand-in for a merged listener-set event interface: implemented by callbacks.BoundAction only.
package events

interface ListenerEvent {
    fun invoke(o: Any?)
}
