/*
 * Copies each video size change into the view's width, height and unapplied rotation, then
 * reapplies its transform, ignoring events after release.
 */
package video.player.plugin

import androidx.media3.common.Player
import androidx.media3.common.VideoSize

class VideoSizeListener(
    val owner: VideoPlayerView,
) : Player.Listener {

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (owner.isReleased) return
        owner.videoWidth = videoSize.width
        owner.videoHeight = videoSize.height
        owner.rotationDegrees = videoSize.unappliedRotationDegrees
        owner.applyVideoTransform()
    }
}
