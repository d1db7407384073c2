/*
 * Saves and applies lock-screen and home wallpapers. A display counts as unfolded when its size
 * range is nearly square and large, and the default lock id is stored in the launcher preferences
 * under a separate key for each display mode. The public entry points load a bitmap sized to the
 * real display with Glide. saveWallpaper then writes a normal PNG and a blurred PNG under filesDir
 * and inserts the item through the DAO. Context.setDefaultWallpaper reloads those files and hands
 * them to WallpaperManager. Blurring uses RenderScript and falls back to a software stack blur if
 * that path throws.
 */
package com.lanrivio.common.viewlib.wallpaper.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import android.app.WallpaperManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import android.widget.Toast

import com.pritebex.fastlauncher.R.string as Strings

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDao
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDatabase
import com.lanrivio.common.viewlib.wallpaper.model.HomeWallpaperType
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

/**
 * Name of the preferences file used for every default-lock-id read and write in these functions.
 */
private const val SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs"
const val PREF_CLOCK_POS = "pref_clock_pos"
/**
 * Keys for the default lock id: one for normal displays and one for unfolded displays;
 * setDefaultLockId picks the key with isFoldOut.
 */
const val PREF_LOCK_VALUE = "lock_screen_value"
const val PREF_LOCK_FOLD_VALUE = "lock_screen_fold_value"

// Treats the display as an unfolded screen when it is nearly square and large enough.
fun Context.isFoldOut(): Boolean {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)

    val minSize = Point()
    val maxSize = Point()
    // Fills minSize and maxSize with the smallest and largest sizes the display takes across
    // orientations; the longer side of each is used below.
    display.getCurrentSizeRange(minSize, maxSize)

    val minLength = minSize.x.coerceAtLeast(minSize.y)
    val maxLength = maxSize.x.coerceAtLeast(maxSize.y)

    // Shorter-to-longer ratio. For example, 1840 and 2208 give about 0.83 and pass with 1840 >=
    // 1600, while 1080 and 2340 give about 0.46 and fail.
    val radio = minLength.toFloat() / maxLength
    return radio >= 0.8f && minLength >= 1600
}

fun getPrefsLauncher(context: Context): SharedPreferences =
    context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)

fun Context.getDefaultLockId(): Long {
    return if (isFoldOut()) {
        // On an unfolded display the fold key is read first, falling back to the normal key and
        // then to -1.
        getPrefsLauncher(this).getLong(
            PREF_LOCK_FOLD_VALUE,
            getPrefsLauncher(this).getLong(
                PREF_LOCK_VALUE,
                -1
            )
        )
    } else {
        // -1 means no default has been stored for this mode.
        getPrefsLauncher(this).getLong(PREF_LOCK_VALUE, -1)
    }
}

/**
 * Writes only the key for the current display mode, so folded and unfolded defaults are kept
 * apart; apply() saves asynchronously.
 */
fun Context.setDefaultLockId(value: Long) {
    if (isFoldOut()) {
        getPrefsLauncher(this).edit().putLong(PREF_LOCK_FOLD_VALUE, value).apply()
    } else {
        getPrefsLauncher(this).edit().putLong(PREF_LOCK_VALUE, value).apply()
    }
}

/**
 * Returns a path that does not exist yet under filesDir/Wallpaper, named from the current
 * milliseconds plus "B" for blurred or "N" for normal. Calls made in the same millisecond with
 * different flags still get different names.
 */
fun Context.getPathWallpaper(isBlur: Boolean): File {
    var dir = File(filesDir, "/Wallpaper")
    if (!dir.exists()) {
        dir.mkdir()
    }

    val name = "/" + System.currentTimeMillis() + (if (isBlur) "B" else "N") + ".png"
    dir = File(dir, name)
    return dir
}

/**
 * Same naming scheme as getPathWallpaper, but under filesDir/WallpaperHome.
 */
fun Context.getPathHomeWallpaper(isBlur: Boolean): File {
    var dir = File(filesDir, "/WallpaperHome")
    if (!dir.exists()) {
        dir.mkdir()
    }

    val name = "/" + System.currentTimeMillis() + (if (isBlur) "B" else "N") + ".png"
    dir = File(dir, name)
    return dir
}
/**
 * Same as above, under filesDir/WallpaperOriginal, with no B/N suffix.
 */
fun Context.getPathHomeOriginalWallpaper(): File {
    var dir = File(filesDir, "/WallpaperOriginal")
    if (!dir.exists()) {
        dir.mkdir()
    }

    val name = "/" + System.currentTimeMillis() + ".png"
    dir = File(dir, name)
    return dir
}

/**
 * Blurs a downscaled copy of the bitmap. The RenderScript path scales the result back to the input
 * size; the fallback path returns it at the reduced size.
 */
fun getBlurBitmap(context: Context?, bitmap: Bitmap): Bitmap {
    val DOWN_SCALE_FACTOR = 8f
    val BITMAP_BLUR_FACTOR = 4
    val BITMAP_BLUR_RADIUS = 23
    val AOSP_BITMAP_BLUR_RADIUS = 23f
    // 0xff * 0.2 = 51, used as the alpha byte of the overlay color.
    val BITMAP_BLUR_ALPHA = 0xff * 0.2f
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val width = Math.round(bitmap.width / DOWN_SCALE_FACTOR)
    val height = Math.round(bitmap.height / DOWN_SCALE_FACTOR)

    // Rounds down to a multiple of 4 and then always adds 4. For example, 1080x2340 scales to
    // 135x293 and becomes 136x296.
    val blurWidth = (width - (width % BITMAP_BLUR_FACTOR) + BITMAP_BLUR_FACTOR)
    val blurHeight = (height - (height % BITMAP_BLUR_FACTOR) + BITMAP_BLUR_FACTOR)

    return try {
        val uncroppedSource = Bitmap.createScaledBitmap(bitmap, blurWidth, blurHeight, false)
        val source = Bitmap.createBitmap(uncroppedSource)
        // RenderScript pipeline: the input allocation is blurred into an output allocation of the
        // same type, copied back into source, and then every RenderScript object is destroyed.
        val rs = RenderScript.create(context)
        val inAlloc = Allocation.createFromBitmap(rs, source)
        val outAlloc = Allocation.createTyped(rs, inAlloc.type)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        theIntrinsic.setRadius(AOSP_BITMAP_BLUR_RADIUS)
        theIntrinsic.setInput(inAlloc)
        theIntrinsic.forEach(outAlloc)
        outAlloc.copyTo(source)
        theIntrinsic.destroy()
        outAlloc.destroy()
        inAlloc.destroy()
        rs.destroy()

        // Full-size target. Scaling the canvas by 8 stretches the small blurred bitmap back over
        // it; with the example above, 136 * 8 = 1088 exceeds 1080 and the excess is clipped.
        val blurBitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(blurBitmap)
        canvas.save()
        canvas.scale(DOWN_SCALE_FACTOR, DOWN_SCALE_FACTOR)
        canvas.drawBitmap(source, 0f, 0f, paint)
        // Blends black at alpha 51 over the image in OVERLAY mode.
        canvas.drawColor(BITMAP_BLUR_ALPHA.toInt() shl 24, PorterDuff.Mode.OVERLAY)
        canvas.restore()

        blurBitmap
    } catch (e: Throwable) {
        // Software stack blur used when RenderScript is not available.
        val src = Bitmap.createScaledBitmap(bitmap, blurWidth, blurHeight, true)
        val w: Int = src.width
        val h: Int = src.height
        // Pixels in row-major order; index = row * w + column.
        val pix = IntArray(w * h)
        src.getPixels(pix, 0, w, 0, 0, w, h)

        val wm = w - 1
        val hm = h - 1
        val wh = w * h
        // Window width: 23 + 23 + 1 = 47 pixels.
        val div = BITMAP_BLUR_RADIUS + BITMAP_BLUR_RADIUS + 1

        val r = IntArray(wh)
        val g = IntArray(wh)
        val b = IntArray(wh)
        var rsum: Int
        var gsum: Int
        var bsum: Int
        var x: Int
        var y: Int
        var i: Int
        var p: Int
        var yp: Int
        var yi: Int
        var yw: Int
        // Caches the clamped index of the pixel that enters the window. It is filled during the
        // first row or column and reused for all the others.
        val vmin = IntArray(Math.max(w, h).toDouble().toInt())

        // divsum = 24 * 24 = 576, the total weight of the triangular kernel 1..24..1. dv maps any
        // weighted sum up to 255 * 576 to its average.
        var divsum = (div + 1) shr 1
        divsum *= divsum
        val dv = IntArray(256 * divsum)
        i = 0
        while (i < 256 * divsum) {
            dv[i] = i / divsum
            i++
        }

        yw = 0
        yi = yw
        // Circular buffer of the RGB values currently in the window; stackpointer marks the center
        // entry.
        val stack = Array(div) { IntArray(3) }
        var stackpointer: Int
        var stackstart: Int
        var rbs: Int
        val r1 = BITMAP_BLUR_RADIUS + 1
        var routsum: Int
        var goutsum: Int
        var boutsum: Int
        var rinsum: Int
        var ginsum: Int
        var binsum: Int

        // Horizontal pass: blurs each row of pix into the r, g and b arrays.
        for (xx in 0 until h) {
            rinsum = 0
            boutsum = rinsum
            ginsum = boutsum
            binsum = ginsum
            routsum = binsum
            goutsum = routsum
            rsum = goutsum
            gsum = rsum
            bsum = gsum
            // Seeds the window for column 0. Offsets past either edge are clamped to the edge
            // pixel, and each entry is weighted r1 - |i|. The center and left entries go into the
            // out sums, the right entries into the in sums.
            i = -BITMAP_BLUR_RADIUS
            while (i <= BITMAP_BLUR_RADIUS) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))]
                val sir = stack[i + BITMAP_BLUR_RADIUS]
                sir[0] = p and 0xff0000 shr 16
                sir[1] = p and 0x00ff00 shr 8
                sir[2] = p and 0x0000ff
                rbs = r1 - Math.abs(i)
                rsum += sir[0] * rbs
                gsum += sir[1] * rbs
                bsum += sir[2] * rbs

                if (i > 0) {
                    rinsum += sir[0]
                    ginsum += sir[1]
                    binsum += sir[2]
                } else {
                    routsum += sir[0]
                    goutsum += sir[1]
                    boutsum += sir[2]
                }
                i++
            }
            stackpointer = BITMAP_BLUR_RADIUS

            x = 0
            while (x < w) {
                // Writes the current average, then slides the window one pixel: it drops the
                // oldest entry, adds the pixel at x + 24 (clamped to the last column), and moves
                // the center from the in side to the out side.
                r[yi] = dv[rsum]
                g[yi] = dv[gsum]
                b[yi] = dv[bsum]

                rsum -= routsum
                gsum -= goutsum
                bsum -= boutsum

                stackstart = stackpointer - BITMAP_BLUR_RADIUS + div
                val sir2 = stack[stackstart % div]

                routsum -= sir2[0]
                goutsum -= sir2[1]
                boutsum -= sir2[2]

                // The clamped column indices are the same for every row, so they are computed only
                // for row 0.
                if (xx == 0) {
                    vmin[x] = Math.min(x + BITMAP_BLUR_RADIUS + 1, wm)
                }
                p = pix[yw + vmin[x]]

                sir2[0] = (p and 0xff0000) shr 16
                sir2[1] = (p and 0x00ff00) shr 8
                sir2[2] = (p and 0x0000ff)

                rinsum += sir2[0]
                ginsum += sir2[1]
                binsum += sir2[2]

                rsum += rinsum
                gsum += ginsum
                bsum += binsum

                stackpointer = (stackpointer + 1) % div
                val sir3 = stack[(stackpointer) % div]

                routsum += sir3[0]
                goutsum += sir3[1]
                boutsum += sir3[2]

                rinsum -= sir3[0]
                ginsum -= sir3[1]
                binsum -= sir3[2]

                yi++
                x++
            }
            // yw advances to the start of the next row.
            yw += w
        }
        // Vertical pass: blurs each column of r, g and b and writes the result back into pix.
        x = 0
        while (x < w) {
            rinsum = 0
            boutsum = rinsum
            ginsum = boutsum
            binsum = ginsum
            routsum = binsum
            goutsum = routsum
            rsum = goutsum
            gsum = rsum
            bsum = gsum
            // yp starts 23 rows above the top; Math.max(0, yp) clamps those rows to row 0.
            yp = -BITMAP_BLUR_RADIUS * w
            i = -BITMAP_BLUR_RADIUS
            while (i <= BITMAP_BLUR_RADIUS) {
                yi = Math.max(0, yp) + x

                val sir = stack[i + BITMAP_BLUR_RADIUS]

                sir[0] = r[yi]
                sir[1] = g[yi]
                sir[2] = b[yi]

                rbs = r1 - Math.abs(i)

                rsum += r[yi] * rbs
                gsum += g[yi] * rbs
                bsum += b[yi] * rbs

                if (i > 0) {
                    rinsum += sir[0]
                    ginsum += sir[1]
                    binsum += sir[2]
                } else {
                    routsum += sir[0]
                    goutsum += sir[1]
                    boutsum += sir[2]
                }

                // yp advances only while i < hm, which bounds the rows read on short images.
                if (i < hm) {
                    yp += w
                }
                i++
            }
            yi = x
            stackpointer = BITMAP_BLUR_RADIUS
            y = 0
            while (y < h) {
                // Keeps the original alpha byte and replaces only the RGB bits.
                pix[yi] = (pix[yi] and 0xffffff.inv()) or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]

                rsum -= routsum
                gsum -= goutsum
                bsum -= boutsum
                stackstart = stackpointer - BITMAP_BLUR_RADIUS + div
                val sir22 = stack[stackstart % div]
                routsum -= sir22[0]
                goutsum -= sir22[1]
                boutsum -= sir22[2]

                if (x == 0) {
                    // Stores a row offset (already multiplied by w) of y + 24, clamped to the last
                    // row.
                    vmin[y] = Math.min(y + r1, hm) * w
                }
                p = x + vmin[y]

                sir22[0] = r[p]
                sir22[1] = g[p]
                sir22[2] = b[p]

                rinsum += sir22[0]
                ginsum += sir22[1]
                binsum += sir22[2]

                rsum += rinsum
                gsum += ginsum
                bsum += binsum

                stackpointer = (stackpointer + 1) % div
                val sir23 = stack[stackpointer]

                routsum += sir23[0]
                goutsum += sir23[1]
                boutsum += sir23[2]
                rinsum -= sir23[0]
                ginsum -= sir23[1]
                binsum -= sir23[2]

                yi += w
                y++
            }
            x++
        }
        // The fallback result stays at blurWidth x blurHeight.
        src.setPixels(pix, 0, w, 0, 0, w, h)
        src
    }
}

/**
 * Runs on IO. It prepares new file paths, blurs the bitmap, and points the item at the new files.
 * It writes both PNGs in parallel and returns 0 if either write fails, without inserting.
 * Otherwise it inserts the item, deletes the previous files, and reapplies the wallpaper when the
 * new id is the stored default.
 */
suspend fun Context.saveWallpaper(dao: LockScreenDao, item: LockScreenItem, bitmap: Bitmap): Long =
    withContext(Dispatchers.IO) {
        val file = getPathWallpaper(false)
        val blurFile = getPathWallpaper(true)
        val blurBitmap: Bitmap? = getBlurBitmap(this@saveWallpaper, bitmap)
        // The names are timestamp-based; this removes any leftover file with the same name.
        if (file.exists()) {
            file.delete()
        }
        if (blurFile.exists()) {
            blurFile.delete()
        }

        // Files of the previous wallpaper, removed once the new item is stored.
        val prevPaths = ArrayList<String>()
        // Only an item with a positive lockId has earlier files to clean up; null paths are
        // recorded as empty strings.
        if (item.lockId > 0) {
            prevPaths.add(item.pathWallpaperNormal ?: "")
            prevPaths.add(item.pathWallpaperBlur ?: "")
        }
        item.pathWallpaperNormal = file.absolutePath
        item.pathWallpaperBlur = blurFile.absolutePath
        // For the PAIR home type, the home wallpaper shares the lock-screen files.
        if (item.homeType == HomeWallpaperType.PAIR.value) {
            if (item.lockId > 0) {
                prevPaths.add(item.wallpaperHome)
            }
            item.wallpaperHome = file.absolutePath
            item.pathWallpaperHomeBlur = blurFile.absolutePath
        }

        // Each write closes its stream inside the try block, and any exception yields false.
        val fileJob = async {
            withContext(Dispatchers.IO) {
                try {
                    val stream = FileOutputStream(file)
                    val compress = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream.close()
                    compress
                } catch (e: Exception) {
                    false
                }
            }
        }
        val blurFileJob = async {
            withContext(Dispatchers.IO) {
                try {
                    val stream = FileOutputStream(blurFile)
                    val compress = blurBitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream.close()
                    compress ?: false
                } catch (e: Exception) {
                    false
                }
            }
        }

        // Returning early still lets the other job finish, because withContext waits for its child
        // coroutines.
        if (!fileJob.await()) {
            return@withContext 0L
        }
        if (!blurFileJob.await()) {
            return@withContext 0L
        }

        // Records the display mode the item was saved under.
        item.isFoldOut = this@saveWallpaper.isFoldOut()
        val id = dao.insertLockItem(item)
        withContext(Dispatchers.IO) {
            // Old files are removed only after the insert, and deletion errors are ignored.
            for (path in prevPaths) {
                try {
                    File(path).delete()
                } catch (e: Exception) {
                }
            }
        }
        // If the saved id is the current default for this display mode, the device wallpaper is
        // refreshed from the new files.
        if (id == getDefaultLockId()) {
            setDefaultWallpaper(item)
        }
        id
    }

/**
 * Does nothing unless both the normal path and the home path are non-empty. It loads both files
 * with blocking Glide gets on IO and applies them only when both decode. Any exception shows a
 * toast on Main. onDone runs in every case, after the IO block returns.
 */
suspend fun Context.setDefaultWallpaper(item: LockScreenItem, onDone: () -> Unit = {}) {
    val context = this
    withContext(Dispatchers.IO) {
        if (item.pathWallpaperNormal.isNullOrEmpty() == true
            || item.wallpaperHome.length <= 0
        ) {
            return@withContext

        } else {
            try {
                val futureNormalBmp = Glide.with(context).asBitmap()
                    .skipMemoryCache(true)
                    .load(item.pathWallpaperNormal)
                    .submit()

                val bmpNormal: Bitmap? = futureNormalBmp.get()

                val futureHomeBmp = Glide.with(context).asBitmap()
                    .skipMemoryCache(true)
                    .load(item.wallpaperHome)
                    .submit()

                val bmpHome: Bitmap? = futureHomeBmp.get()

                if (bmpNormal != null && bmpHome != null) {
                    // The id is stored before the WallpaperManager calls, so it stays saved even
                    // if setBitmap throws. Lock is set first, then system.
                    context.setDefaultLockId(item.lockId)
                    WallpaperManager.getInstance(context)
                        .setBitmap(bmpNormal, null, true, WallpaperManager.FLAG_LOCK)

                    WallpaperManager.getInstance(context)
                        .setBitmap(bmpHome, null, true, WallpaperManager.FLAG_SYSTEM)
                }
            } catch (e: java.lang.Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, Strings.wallpaperSetFailed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    onDone()
}

@JvmOverloads
fun setDefaultWallpaper(context: Context, drawableRes: Int, onDone: () -> Unit = {}) {
    val mLockScreenDao = LockScreenDatabase.getDatabase(context.applicationContext).lockDao()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = wm.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    val size = Point()
    display.getRealSize(size)
    CoroutineScope(Dispatchers.Main).launch {
        val bmp = withContext(Dispatchers.IO) {
            return@withContext try {
                val future = Glide.with(context)
                    .asBitmap()
                    .load(drawableRes)
                    .apply(RequestOptions().override(size.x, size.y).centerCrop())
                    .skipMemoryCache(true)
                    .submit()
                future.get()
            } catch (e: Exception) {
                null
            }
        }
        if (bmp == null) {
            onDone()
        } else {
            val item = LockScreenItem()
            item.lockId = context.saveWallpaper(mLockScreenDao, item, bmp)
            context.setDefaultWallpaper(item, onDone)
        }
    }
}

fun setDefaultWallpaper(context: Context, url: String, onDone: () -> Unit = {}) {
    val mLockScreenDao = LockScreenDatabase.getDatabase(context.applicationContext).lockDao()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = wm.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    val size = Point()
    display.getRealSize(size)
    CoroutineScope(Dispatchers.Main).launch {
        val bmp = withContext(Dispatchers.IO) {
            return@withContext try {
                val future = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions().override(size.x, size.y).centerCrop())
                    .skipMemoryCache(true)
                    .submit()
                future.get()
            } catch (e: Exception) {
                null
            }
        }
        if (bmp == null) {
            onDone()
        } else {
            val item = LockScreenItem()
            item.lockId = context.saveWallpaper(mLockScreenDao, item, bmp)
            context.setDefaultWallpaper(item, onDone)
        }
    }
}

/**
 * Action and extra key strings exposed for other components; none of the functions above read
 * them.
 */
const val ACTION_UPDATE_WALLPAPER = "ACTION_UPDATE_WALLPAPER"
const val EXTRA_LOCK_ID = "extra_lock_id"
const val EXTRA_LOCK = "extra_lock"
const val EXTRA_FROM_PREVIEW = "extra_from_preview"
