package app.nativeutils

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.mlkit.vision.face.Face
import java.io.ByteArrayOutputStream

/**
 * Receives the detected faces, crops each face's bounding box (clamped to the image) out of the
 * decoded bitmap and hands callback a success Result with the list of FaceImage. A box that lies
 * wholly outside the image is skipped.
 */
class DetectedFacesHandler(
    mergeId: Int,
    private val bitmap: Bitmap,
    private val callback: (Any?) -> Any?,
) : (Any?) -> Any? {
    override fun invoke(faces: Any?): Any? {
        val faceImages = (faces as List<*>).mapNotNull { face ->
            val box = Rect((face as Face).boundingBox)
            if (!box.intersect(0, 0, bitmap.width, bitmap.height)) return@mapNotNull null
            val crop = Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height())
            val png = ByteArrayOutputStream()
            crop.compress(Bitmap.CompressFormat.PNG, 100, png)
            FaceImage(png.toByteArray(), crop.width, crop.height)
        }
        return callback(Result.success(faceImages))
    }
}
