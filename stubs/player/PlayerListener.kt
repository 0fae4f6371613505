// Stand-in for a merged player listener interface: called by callbacks.BoundAction.invoke only.
package player

interface PlayerListener {
    fun onPositionDiscontinuity(reason: Int)

    fun onPositionDiscontinuity(oldPosition: PositionInfo, newPosition: PositionInfo, reason: Int)
}
