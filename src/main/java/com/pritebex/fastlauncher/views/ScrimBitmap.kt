package com.pritebex.fastlauncher.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import com.android.launcher3.views.ScrimView

/**
 * Returns null for a zero-sized scrim, and returns wallpaperBitmap as it is while it is still usable.
 */
fun ScrimView.captureScrim(): Bitmap? {
    if (width == 0 || height == 0) return null
    if (wallpaperBitmap != null && wallpaperBitmap?.isRecycled == false) {
        return this.wallpaperBitmap
    }
    var source: Bitmap
    val drawable = wallpaperView.drawable
    source = if (drawable is BitmapDrawable) {
        Bitmap.createScaledBitmap(drawable.bitmap, width, height, false)
    } else {
        drawable ?: return null
        // A non-bitmap drawable is drawn at its intrinsic size, then cropped to the scrim size.
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        bitmap
    }

    val croppedBitmap: Bitmap = ThumbnailUtils.extractThumbnail(source, width, height)
    // Only the cropped result is returned, so an intermediate bitmap created here is freed here.
    if (source !== (drawable as? BitmapDrawable)?.bitmap && source !== croppedBitmap) source.recycle()
    return croppedBitmap
}
