/*
 * Shows one player's video in a TextureView that Flutter hosts as a platform view. The surface
 * texture listener hands each new Surface to the player and resumes playback that
 * ActivityLifecycleTracker paused. It releases the Surface when the texture is destroyed, and
 * dispose does the same. videoWidth, videoHeight and rotationDegrees feed applyVideoTransform,
 * which runs again whenever the texture is resized and letterboxes the frame inside the view.
 */
package video.player.plugin

import app.admob.dispatch.PlayerManager

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View

import io.flutter.plugin.platform.PlatformView

/**
 * Shows the video of one player in a TextureView. The player is looked up by id on each use, so a
 * disposed player is left alone.
 */
class VideoPlayerView(
    context: Context,
    val playerId: Int?,
    val playerManager: PlayerManager,
) : PlatformView {

    val textureView = TextureView(context)
    var isReleased = false
        private set
    var firstFrameReported = false
    var videoWidth = 0
    var videoHeight = 0
    var rotationDegrees = 0
    private val sizeListener = VideoSizeListener(this)
    private var surface: Surface? = null

    init {
        textureView.surfaceTextureListener = SurfaceTextureForwarder(this, object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // With a null id or a player no longer in the manager, the texture is left without
                // a Surface.
                val holder = holder() ?: return
                val newSurface = Surface(surfaceTexture)
                // Kept so that releaseSurface can later clear exactly this Surface from the player
                // and then release it.
                surface = newSurface
                holder.player.setVideoSurface(newSurface)
                // Cleared before resuming, so only the first surface after a stop restarts
                // playback.
                if (holder.autoPlayOnNextSurface) {
                    holder.autoPlayOnNextSurface = false
                    holder.player.setPlayWhenReady(true)
                }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                applyVideoTransform()
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                releaseSurface()
                // Returning true lets TextureView release the SurfaceTexture, since the Surface
                // built on it has just been released.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
        })
        // If the player is missing when the view is created, the size listener is never added.
        holder()?.player?.addListener(sizeListener)
    }

    private fun holder(): PlayerHolder? = playerId?.let { playerManager.players[it] }

    /**
     * The TextureView stretches the video over the whole view. This scales it back to its own
     * aspect ratio, rotates it, and fits it centred in the view.
     */
    fun applyVideoTransform() {
        val viewWidth = textureView.width.toFloat()
        val viewHeight = textureView.height.toFloat()
        // No transform is set until both the video size and the laid-out view size are known.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0f || viewHeight <= 0f) return
        // A rotation of 90 or 270 degrees swaps the width and height that are shown.
        val turned = rotationDegrees % 180 != 0
        val shownWidth = if (turned) videoHeight else videoWidth
        val shownHeight = if (turned) videoWidth else videoHeight
        // Example: view 1080x1920, video 1920x1080 unrotated gives scale = min(1080/1920,
        // 1920/1080) = 0.5625, so the frame is shown at 1080x607.5.
        val scale = minOf(viewWidth / shownWidth, viewHeight / shownHeight)
        val matrix = Matrix()
        // The factors are relative to the view because the texture already fills it. With the
        // numbers above, x = 1920*0.5625/1080 = 1 and y = 1080*0.5625/1920 ≈ 0.316, scaled about
        // the centre so the bars are split above and below.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2)
        // The rotation about the centre comes after the scale, which is why the fit above uses the
        // swapped sizes.
        matrix.postRotate(rotationDegrees.toFloat(), viewWidth / 2, viewHeight / 2)
        textureView.setTransform(matrix)
    }

    private fun releaseSurface() {
        // After the first call surface is null, so a later texture destroy or dispose does nothing
        // here.
        val old = surface ?: return
        surface = null
        // The Surface is detached from the player before it is released.
        holder()?.player?.clearVideoSurface(old)
        old.release()
    }

    override fun getView(): View = textureView

    override fun dispose() {
        isReleased = true
        // The player itself stays in the manager; only this view's listener and Surface go.
        holder()?.player?.removeListener(sizeListener)
        releaseSurface()
    }
}
