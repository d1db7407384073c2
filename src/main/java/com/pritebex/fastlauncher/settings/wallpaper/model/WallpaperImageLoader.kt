/*
 * Loads wallpaper images into bitmaps through Glide, each scaled and center-cropped to the default
 * display's full pixel size, which is read once when the loader is built. The suspend variants
 * move Glide's blocking request onto the IO dispatcher, and on any exception they log a warning
 * and return null. The blocking variant does the same work on the caller's thread. Every request
 * skips Glide's memory cache.
 */
package com.pritebex.fastlauncher.settings.wallpaper.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WallpaperImageLoader(private val context: Context) {

    companion object {
        private const val TAG = "WallpaperImageLoader"
    }

    /**
     * Target size for every request; it is written only in init, so a later rotation or display
     * change is not picked up.
     */
    private val displaySize: Point = Point()

    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // getRealSize gives the whole screen including system bars, e.g. 1080x2400, so
        // override(1080, 2400) with centerCrop scales the image to cover that area and trims the
        // overflow.
        display.getRealSize(displaySize)
    }

    suspend fun loadWallpaper(path: String): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // submit().get() blocks until decoding ends, which is why the call runs on the IO
            // dispatcher.
            return@withContext Glide.with(context).asBitmap().load(path).skipMemoryCache(true).apply(
                RequestOptions().override(displaySize.x, displaySize.y).centerCrop()
            ).submit().get()
        } catch (e: Exception) {
            Log.w(TAG, "loadWallpaper: ", e)
            return@withContext null
        }
    }

    suspend fun loadWallpaper(uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
        try {
            return@withContext Glide.with(context).asBitmap().load(uri).skipMemoryCache(true).apply(
                RequestOptions().override(displaySize.x, displaySize.y).centerCrop()
            ).submit().get()
        } catch (e: Exception) {
            Log.w(TAG, "loadWallpaper: ", e)
            return@withContext null
        }
    }

    // Loads on the calling thread; failures yield null without logging.
    fun loadWallpaperBlocking(path: String): Bitmap? {
        return try {
            val bitmap = Glide.with(context).asBitmap().load(path).skipMemoryCache(true).apply(
                RequestOptions().override(displaySize.x, displaySize.y).centerCrop()
            ).submit().get()
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    suspend fun loadWallpaperFromPath(path: String): Bitmap? = withContext(Dispatchers.IO) {
        try {
            return@withContext Glide.with(context).asBitmap().load(path).skipMemoryCache(true).apply(
                RequestOptions().override(displaySize.x, displaySize.y).centerCrop()
            ).submit().get()
        } catch (e: Exception) {
            Log.w(TAG, "loadWallpaperFromPath: ", e)
            return@withContext null
        }
    }
}
