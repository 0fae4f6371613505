// Setup for examples/video.calls: under Robolectric MediaMetadataRetriever has no decoder, so the example
// clip's first frame and its container's size and duration are handed to Robolectric's shadow.
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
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
