package app.admob.dispatch

import video.player.plugin.PlayerHolder

/**
 * The video players of one plugin instance, by id. Only the main thread uses it.
 */
class PlayerManager {
    var nextId: Int = 1
    val players: MutableMap<Int, PlayerHolder> = HashMap()
}
