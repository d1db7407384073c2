package app.util

import android.graphics.Bitmap

object ColorUtils {
    /** The bitmap's mean colour (scaled down to one pixel), used as the icon's app colour. */
    fun dominantColor(bitmap: Bitmap): Int = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)
}
