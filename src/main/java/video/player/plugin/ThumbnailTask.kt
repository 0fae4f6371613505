/*
 * Takes the video's sync frame nearest time 0 with MediaMetadataRetriever, saves it as a JPEG at
 * the given quality and answers the Dart call with the output path. Every failure, including a
 * missing frame, is answered through ErrorRunnable kind 0. Both answers are posted to the main
 * handler, so run may be called off the main thread.
 */
package video.player.plugin

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import io.flutter.plugin.common.MethodChannel

import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes the video's first frame as a JPEG to outputPath and answers outputPath, on the main thread.
 */
class ThumbnailTask(
    val path: String,
    val outputPath: String,
    val quality: Int,
    val result: MethodChannel.Result,
) : Runnable {

    override fun run() {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // A null frame is turned into an IOException so that it takes the same error answer as
            // a failed read or write.
            val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: throw IOException("No frame in $path")
            FileOutputStream(outputPath).use { frame.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            VideoPlayerPlugin.mainHandler.post { result.success(outputPath) }
        } catch (e: Exception) {
            VideoPlayerPlugin.mainHandler.post(ErrorRunnable(result, e, 0))
        } finally {
            // In finally, so the retriever is released after both success and failure.
            retriever.release()
        }
    }
}
