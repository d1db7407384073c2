package app.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

object BuildInfo {
    /** VibrationEffect waveforms are there (API 26). */
    @JvmField
    val hasCode: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmField
    val isTiramisu: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** Decodes an image from the app's assets, or null if it is missing or unreadable. */
    @JvmStatic
    fun loadBitmap(context: Context, path: String): Bitmap? = try {
        context.assets.open(path).use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}
