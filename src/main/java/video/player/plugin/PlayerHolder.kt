package video.player.plugin

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * One player and what belongs to it. Its listener turns the player's changes into events for Dart,
 * each carrying the player's id.
 */
class PlayerHolder(
    val player: ExoPlayer,
    val id: Int,
    val sink: VideoEventSink,
) {
    val handler = VideoPlayerPlugin.mainHandler

    // The position update that is posted while the player plays
    var pendingTask: Runnable? = null

    // Set when playback was paused because the activity stopped; the next surface resumes it.
    var autoPlayOnNextSurface = false

    val playerListener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> emitEvent("buffering", emptyMap())
                Player.STATE_READY -> emitEvent("ready", mapOf("durationMs" to player.duration.takeIf { it >= 0 }))
                Player.STATE_ENDED -> emitEvent("completed", emptyMap())
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            emitEvent("isPlayingChanged", mapOf("isPlaying" to isPlaying))
            pendingTask?.let { handler.removeCallbacks(it) }
            pendingTask = if (isPlaying) positionTask else null
            pendingTask?.let { handler.post(it) }
        }
    }

    private val positionTask = object : Runnable {
        override fun run() {
            emitEvent("position", mapOf("positionMs" to player.currentPosition))
            handler.postDelayed(this, POSITION_INTERVAL_MS)
        }
    }

    init {
        player.addListener(playerListener)
    }

    fun emitEvent(name: String, data: Map<String, Any?>) {
        sink.send(mapOf("type" to name, "playerId" to id) + data)
    }

    companion object {
        const val POSITION_INTERVAL_MS = 500L
    }
}
