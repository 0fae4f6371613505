/*
 * Forwards TextureView surface callbacks to an optional delegate and drops every callback once the
 * owning view is released. On frame updates it also checks whether the video size is known. The
 * first time it is, it applies the view's transform and sends a single surfaceFrameReady event.
 */
package video.player.plugin

import android.graphics.SurfaceTexture
import android.view.TextureView.SurfaceTextureListener

class SurfaceTextureForwarder(
    val owner: VideoPlayerView,
    val delegate: SurfaceTextureListener?,
) : SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (owner.isReleased) return
        delegate?.onSurfaceTextureAvailable(surface, width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true tells the TextureView it may release the SurfaceTexture itself, which is
        // the answer when the view is released or no delegate exists.
        if (owner.isReleased) return true
        return delegate?.onSurfaceTextureDestroyed(surface) ?: true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        if (owner.isReleased) return
        delegate?.onSurfaceTextureSizeChanged(surface, width, height)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        if (owner.isReleased) return
        delegate?.onSurfaceTextureUpdated(surface)
        // Report the first rendered frame once the video size is known
        if (!owner.firstFrameReported && owner.playerId != null && owner.videoWidth > 0 && owner.videoHeight > 0) {
            owner.applyVideoTransform()
            // Set before the event is emitted, so later frames skip this block. The !! below
            // relies on the null check in the condition.
            owner.firstFrameReported = true
            owner.playerManager.players[owner.playerId!!]?.emitEvent(
                "surfaceFrameReady",
                emptyMap(),
            )
        }
    }
}
