/*
 * Turns launcher icons into bitmaps using icon packs unpacked under the app's files directory. A
 * name-to-icon table is parsed from the theme pack's icon_map.json and cached in a file-level
 * variable until clearIconMapCache resets it. Matching PNG or WebP files are decoded and stretched
 * to a square. renderMockup lays a drawable over the pack's mockup images through
 * drawableToBitmap, which rasterises the drawable and trims its transparent border with the four
 * bound scans.
 */
package com.pritebex.fastlauncher.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import app.config2.BuildFlags
import app.icon.model.IconModel
import com.android.launcher3.LauncherFlags
import com.android.launcher3.ThemeSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.nio.charset.StandardCharsets
import kotlin.math.roundToInt

/**
 * Filled lazily by getIconMap; stays null while no theme icon pack is set.
 */
private var iconMapCache: Map<String, String>? = null

fun clearIconMapCache() {
    iconMapCache = null
}

/**
 * Stretches to size by size without keeping the aspect ratio, and recycles the unscaled source
 * unless the scaler handed it back unchanged; returns null when the file cannot be decoded.
 */
private fun loadScaledBitmap(file: File, size: Int): Bitmap? {
    FileInputStream(file).use { fis ->
        val bitmap = BitmapFactory.decodeStream(fis)
        if (bitmap != null) {
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true)
            if (scaledBitmap != null) {
                if (scaledBitmap !== bitmap) {
                    bitmap.recycle()
                }
                return scaledBitmap
            }
        }
        return null
    }
}

// Each column is probed starting at the middle row for a non-transparent pixel
fun findLeftBound(bmp: Bitmap): Int {
    for (x in 0..<bmp.width) {
        var yGap = 0
        var y = bmp.height / 2
        while (y < bmp.height && y >= 0) {
            if (Color.alpha(bmp.getPixel(x, y)) > 0) {
                return x
            }
            // The step alternates -1, +2, -3, +4, so with height 4 rows are visited 2, 1, 3, 0 and
            // the loop ends at 4, having covered every row of the column.
            yGap = if (yGap < 0) 1 - yGap else -1 - yGap
            y += yGap
        }
    }
    return 0
}

/**
 * Same zigzag as findLeftBound with rows and columns swapped, probing each row outward from the
 * middle column.
 */
fun findTopBound(bmp: Bitmap): Int {
    for (y in 0..<bmp.height) {
        var xGap = 0
        var x = bmp.width / 2
        while (x < bmp.width && x >= 0) {
            if (Color.alpha(bmp.getPixel(x, y)) > 0) {
                return y
            }
            xGap = if (xGap < 0) 1 - xGap else -1 - xGap
            x += xGap
        }
    }
    return 0
}

fun drawableToBitmap(drawable: Drawable?): Bitmap {
    // A null drawable yields an empty 157 by 157 bitmap.
    if (drawable == null) {
        return Bitmap.createBitmap(
            157,
            157,
            Bitmap.Config.ARGB_8888
        )
    }

    var width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 157
    var height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 157

    // Large drawables shrink to a longest side of 1024 with their ratio kept, e.g. 2048 by 1536
    // becomes 1024 by 768.
    val maxSide = maxOf(width, height)
    if (maxSide > 1024) {
        val scale = 1024f / maxSide
        width = (width * scale).roundToInt().coerceAtLeast(1)
        height = (height * scale).roundToInt().coerceAtLeast(1)
    }

    val tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(tempBitmap)

    drawable.setBounds(0, 0, canvas.width, canvas.height)

    // Adaptive icons are drawn layer by layer and returned without cropping
    if (BuildFlags.adaptiveIcons && drawable is AdaptiveIconDrawable) {
        drawable.foreground
        drawable.background?.draw(canvas)
        if (drawable.foreground != null) {
            drawable.foreground.draw(canvas)
        }
        return tempBitmap
    } else {
        drawable.draw(canvas)
    }

    // Crop away the transparent border
    return try {
        val left = findLeftBound(tempBitmap)
        val top = findTopBound(tempBitmap)
        // Right and bottom bounds are inclusive, hence the + 1: pixels in columns 10 through 89
        // give width 80.
        val newWidth = findRightBound(tempBitmap) - left + 1
        val newHeight = findBottomBound(tempBitmap) - top + 1
        // When nothing is found, right and bottom fall back to height - 1 and width - 1, so on a
        // non-square bitmap a span can pass the edge; it is then replaced by the remaining width
        // or height passed through LauncherFlags.atLeast.
        val croppedBitmap = Bitmap.createBitmap(
            tempBitmap,
            left,
            top,
            if (left + newWidth > tempBitmap.width) LauncherFlags.atLeast(tempBitmap.width - left, 1) else newWidth,
            if (top + newHeight > tempBitmap.height) LauncherFlags.atLeast(tempBitmap.height - top, 1) else newHeight
        )

        // createBitmap can return the source itself when the region covers all of it, so the
        // source is recycled only when a new bitmap was made.
        if (croppedBitmap !== tempBitmap) {
            tempBitmap.recycle()
        }
        croppedBitmap
    } catch (e: Exception) {
        tempBitmap
    }
}

/**
 * Returns null for a null or unmapped name, or when neither name.png nor name.webp is in the
 * pack's icons folder; PNG wins when both exist. The table comes from the theme's pack while the
 * files come from pack.
 */
fun Context.loadIconPackIcon(pack: IconModel, size: Int, name: String?): Bitmap? {
    if (name == null) return null
    val map = getIconMap()
    val iconName = map?.get(name)

    if (iconName != null) {
        val pngFile = File(getIconPackDir(this, pack) + "/icons", "$iconName.png")
        if (pngFile.exists()) {
            return loadScaledBitmap(pngFile, size)
        }

        val webpFile = File(getIconPackDir(this, pack) + "/icons", "$iconName.webp")

        if (webpFile.exists()) {
            return loadScaledBitmap(webpFile, size)
        }
    }

    return null
}

fun Context.getIconMap(): Map<String, String>? {
    // Nothing is cached while the theme has no icon pack, so the next call retries; a missing
    // icon_map.json throws from the FileInputStream constructor to the caller.
    if (iconMapCache == null) {
        val pack = ThemeSettings.getInstance(this).iconPack
        if (pack != null) {
            val iconMapFile = File(getIconPackDir(this, pack) + "/icon_map.json")
            iconMapCache = parseIconMap(FileInputStream(iconMapFile))
        }
    }
    return iconMapCache
}

fun Context.renderMockup(icon: Drawable, pack: IconModel, size: Int): Bitmap? {
    return try {
        // Packs flagged with a transparent mockup get no composed icon.
        if (pack.isTransparentMockup == true) return null
        val mockupFile = File(getIconPackDir(this, pack), "mockup.png")
        val mockup = if (mockupFile.exists()) loadScaledBitmap(mockupFile, size) else null
        val mockup2File = File(getIconPackDir(this, pack), "mockup_2.png")
        val maskedMockup = if (mockup2File.exists()) loadScaledBitmap(mockup2File, size) else null

        if (mockup == null && maskedMockup == null) return null

        val finalBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val mockupRect = RectF(0f, 0f, size.toFloat(), size.toFloat())
        val clipPath = Path()
        // The clip is undone by restoreToCount before the second mockup is drawn, so that overlay
        // covers the whole canvas.
        val saveCount = canvas.save()

        try {
            // With a mockup the icon is clipped to a circle inside it, otherwise to a rounded square
            val iconRect = if (mockup != null) {
                canvas.drawBitmap(mockup, null, mockupRect, paint)
                mockup.recycle()
                // For size 108 the circle is 64 across, inset 22 on each side.
                val innerSize = (size * 0.5925926f)
                val left = (size - innerSize) / 2f
                val top = left
                RectF(left, top, left + innerSize, top + innerSize).apply {
                    clipPath.addOval(this, Path.Direction.CW)
                    canvas.clipPath(clipPath)
                }
            } else {
                // Without a base mockup the icon fills the canvas less 2 pixels per side, clipped
                // to corners of radius size / 4.
                val radius = size * 0.25f
                clipPath.addRoundRect(0f, 0f, size.toFloat(), size.toFloat(), radius, radius, Path.Direction.CW)
                canvas.clipPath(clipPath)
                val innerSize = size - 4
                val left = (size - innerSize) / 2f
                val top = left
                RectF(left, top, left + innerSize, top + innerSize)
            }

            val iconBitmap = drawableToBitmap(icon)
            canvas.drawBitmap(iconBitmap, null, iconRect, paint)
            iconBitmap.recycle()
        } finally {
            canvas.restoreToCount(saveCount)
        }

        if (maskedMockup != null) {
            mockupRect.set(0f, 0f, size.toFloat(), size.toFloat())
            canvas.drawBitmap(maskedMockup, null, mockupRect, paint)
            maskedMockup.recycle()
        }

        finalBitmap
    } catch (e: Exception) {
        null
    }
}

private fun getIconPackDir(context: Context, pack: IconModel): String {
    // Each pack lives in filesDir/icon_packs/ under its zip name, with mockups at its root and
    // icons in its icons subfolder.
    return context.filesDir.path + "/icon_packs/" + pack.iconZipName
}

/**
 * Scans columns from the right; an all-transparent bitmap returns height - 1.
 */
fun findRightBound(bmp: Bitmap): Int {
    for (x in bmp.width - 1 downTo 0) {
        var y = bmp.height / 2
        var gap = 0
        while (y >= 0 && y < bmp.height) {
            if (Color.alpha(bmp.getPixel(x, y)) > 0) return x
            gap = if (gap < 0) 1 - gap else -1 - gap
            y += gap
        }
    }
    return bmp.height - 1
}

/**
 * Scans rows from the bottom; an all-transparent bitmap returns width - 1.
 */
fun findBottomBound(bmp: Bitmap): Int {
    for (y in bmp.height - 1 downTo 0) {
        var x = bmp.width / 2
        var gap = 0
        while (x >= 0 && x < bmp.width) {
            if (Color.alpha(bmp.getPixel(x, y)) > 0) return y
            gap = if (gap < 0) 1 - gap else -1 - gap
            x += gap
        }
    }
    return bmp.width - 1
}

/**
 * Expects a JSON array of objects with componentName and iconName; absent keys become empty
 * strings and a later duplicate componentName replaces the earlier one. Closing the reader also
 * closes the stream passed in.
 */
private fun parseIconMap(fis: FileInputStream): HashMap<String, String> {
    val jsonString = fis.reader(StandardCharsets.UTF_8).use {
        it.readText()
    }

    val type = object : TypeToken<List<Map<String, String>>>() {}.type
    val iconMapList: List<Map<String, String>> = Gson().fromJson(jsonString, type)

    val map = HashMap<String, String>()

    for (entry in iconMapList) {
        val component = entry["componentName"].orEmpty()
        val iconName = entry["iconName"].orEmpty()
        map[component] = iconName
    }

    return map
}
