// Stand-in for a merged media3 bitmap decode routine (decodes with the platform BitmapFactory): called by AdmobAdsDispatcher.decodeBitmap only.
package plugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import q0.E_2

object EventSinkHolder {
    fun decode(length: Int, data: ByteArray): Bitmap =
        BitmapFactory.decodeByteArray(data, 0, length) ?: throw E_2("Could not decode image data")
}
