package video.player.plugin

import app.ads.EventPusher

import io.flutter.plugin.common.MethodChannel

/**
 * Sends video events to Dart as onVideoEvent on the channel set below.
 */
class VideoEventSink {

    /**
     * Always posts to the main looper; EventPusher reads the channel when it runs.
     */
    fun send(event: Map<String, Any?>) {
        VideoPlayerPlugin.mainHandler.post(EventPusher(event, 1))
    }

    companion object {
        @JvmField
        var channel: MethodChannel? = null
    }
}
