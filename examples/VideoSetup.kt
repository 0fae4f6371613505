// Setup for examples/video.calls. Under Robolectric MediaMetadataRetriever has no decoder, so VideoSetup hands
// Robolectric's shadow the example clip's first frame and its container's size and duration; and no compositor
// gives a TextureView a surface, so VideoFrames plays that part for the video views on screen.
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

class VideoSetup : Runnable {
    override fun run() {
        val clip = "/tmp/video-example/clip.mp4"
        File(clip).parentFile!!.mkdirs()
        val frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        ShadowMediaMetadataRetriever.addFrame(clip, 0, frame)
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000")
    }
}

/** Gives each TextureView on screen a surface and then <frames> frames, and prints where the video shows. */
class VideoFrames(private val activity: Activity, private val frames: String) : Runnable {
    override fun run() {
        for (view in textureViews(activity.window.decorView)) {
            val listener = view.surfaceTextureListener!!
            val texture = SurfaceTexture(false)
            listener.onSurfaceTextureAvailable(texture, view.width, view.height)
            repeat(frames.toInt()) { listener.onSurfaceTextureUpdated(texture) }
            val shown = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
            view.getTransform(Matrix()).mapRect(shown)
            println("texture ${view.width}x${view.height}, video shown at $shown")
        }
    }

    private fun textureViews(view: View): List<TextureView> = when (view) {
        is TextureView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textureViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
