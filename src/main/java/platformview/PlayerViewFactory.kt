package platformview

import app.admob.dispatch.PlayerManager

import android.content.Context

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import video.player.plugin.VideoPlayerView

/**
 * Makes the native video view for "com.light.iher_video_helper/native_video_view". Dart names the
 * player with the same "playerId" key as in the method calls.
 */
class PlayerViewFactory(
    val playerManager: PlayerManager,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val playerId = (args as? Map<*, *>)?.get("playerId") as? Int
        return VideoPlayerView(context, playerId, playerManager)
    }
}
