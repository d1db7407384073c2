/*
 * Encodes a bitmap to PNG bytes in memory and returns null if an IOException occurs.
 */
package app.bitmap

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.IOException

object BitmapUtils {

    @JvmStatic
    fun toPngBytes(bitmap: Bitmap): ByteArray? {
        // The buffer is presized at four bytes per pixel; a 100×50 bitmap reserves 20,000 bytes.
        val stream = ByteArrayOutputStream(bitmap.width * bitmap.height * 4)
        var bytes: ByteArray? = null
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            stream.close()
            bytes = stream.toByteArray()
        } catch (e: IOException) {
            // compression failed, null is returned
        }
        return bytes
    }
}
