// Stand-in for a merged player position type: passed on by callbacks.BoundAction only.
package player

class PositionInfo
