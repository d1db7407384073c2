/*
 * Stores and applies lock-screen and home wallpapers: bitmaps are written as PNG files next to a
 * blurred copy, their paths are kept in LockScreenDao rows, and WallpaperManager applies them. The
 * stored default lock id links the two sides. setDefaultWallpaper and setDefaultWallpaperLockOnly
 * save it before applying. saveWallpaper and updatePathHome compare against it to decide whether a
 * freshly saved item must also be reapplied to the device. All file, Glide and database work is
 * moved onto Dispatchers.IO, and toasts and analytics calls are switched to Main.
 */
package com.pritebex.fastlauncher.settings.wallpaper.model

import app.analytics4.EventFactory
import app.analytics4.ImpressionEvent
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDao
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDatabase
import com.lanrivio.common.viewlib.wallpaper.model.HomeWallpaperType
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem
import com.lanrivio.common.viewlib.wallpaper.util.getBlurBitmap
import com.lanrivio.common.viewlib.wallpaper.util.getDefaultLockId
import com.lanrivio.common.viewlib.wallpaper.util.getPathHomeOriginalWallpaper
import com.lanrivio.common.viewlib.wallpaper.util.getPathHomeWallpaper
import com.lanrivio.common.viewlib.wallpaper.util.getPathWallpaper
import com.lanrivio.common.viewlib.wallpaper.util.isFoldOut
import com.lanrivio.common.viewlib.wallpaper.util.setDefaultLockId
import com.pritebex.fastlauncher.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class WallpaperModel(private val context: Context) {
    private val lockDao: LockScreenDao =
        LockScreenDatabase.getDatabase(context).lockDao()


    /**
     * Real pixel size of the default display, filled once in init; insertDefault uses it to scale
     * and center-crop the bundled default wallpaper.
     */
    private val displaySize: Point

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        this.displaySize = Point()
        display.getRealSize(displaySize)
    }

    /**
     * Returns silently when the lock path is null or empty or wallpaperHome is empty. Otherwise it
     * loads both bitmaps with Glide's blocking get(), which is why the work sits on IO. It saves
     * the default lock id, then sets the lock wallpaper before the system one. Any exception only
     * shows a toast, so a failure after the lock step leaves the new lock wallpaper and default id
     * in place.
     */
    suspend fun setDefaultWallpaper(lockItem: LockScreenItem) {
        withContext(Dispatchers.IO) {
            if (lockItem.pathWallpaperNormal.isNullOrEmpty() || lockItem.wallpaperHome.length <= 0) {
                return@withContext
            }
            try {
                val bitmapLock = Glide.with(context)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(lockItem.pathWallpaperNormal)
                    .submit()
                    .get()

                val bitmapHome = Glide.with(context)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(lockItem.wallpaperHome)
                    .submit()
                    .get()

                if (bitmapLock != null && bitmapHome != null) {
                    context.setDefaultLockId(lockItem.lockId)
                    WallpaperManager.getInstance(context)
                        .setBitmap(bitmapLock, null, true, WallpaperManager.FLAG_LOCK)
                    WallpaperManager.getInstance(context)
                        .setBitmap(bitmapHome, null, true, WallpaperManager.FLAG_SYSTEM)
                    withContext(Dispatchers.Main) {
                        EventFactory.impressionEvent().eventName("set_wallpaper").track(context)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        R.string.txt_error_something,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Uses the same validation as the path-based overload but applies the caller's bitmap through
     * the single-argument setBitmap, with no FLAG_LOCK or FLAG_SYSTEM selection. It returns true
     * only when that call succeeds, and false after a failed check or after showing the error
     * toast.
     */
    suspend fun setDefaultWallpaper(lockItem: LockScreenItem, bitmap: Bitmap): Boolean = withContext(Dispatchers.IO) {
        if (lockItem.pathWallpaperNormal.isNullOrEmpty() || lockItem.wallpaperHome.length <= 0) {
            return@withContext false
        }
        try {
            context.setDefaultLockId(lockItem.lockId)
            WallpaperManager.getInstance(context)
                .setBitmap(bitmap)
            withContext(Dispatchers.Main) {
                EventFactory.impressionEvent().eventName("set_wallpaper_provider").track(context)
            }
            return@withContext true
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    R.string.txt_error_something,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        return@withContext false
    }


    /**
     * Only rows matching the device's current fold state are returned, so items saved while folded
     * and unfolded are listed separately.
     */
    suspend fun getAllItems(): List<LockScreenItem> {
        val foldOut = context.isFoldOut()
        return lockDao.getAll(foldOut)
    }

    /**
     * Ids of zero or below, including the default -1, return an empty item without a query, as
     * does an id with no row.
     */
    suspend fun getLockItem(lockId: Long = -1): LockScreenItem {
        if (lockId <= 0) {
            return LockScreenItem()
        }
        return lockDao.getLockById(lockId) ?: LockScreenItem()
    }

    /**
     * Builds a new item from the bundled drawable sized to the display and returns saveWallpaper's
     * result: the inserted id, or 0 if either PNG write failed.
     */
    suspend fun insertDefault(): Long {
        return withContext(Dispatchers.IO) {
            val bitmapDefault = Glide.with(context)
                .asBitmap()
                .load(R.drawable.wallpaper_default)
                .apply(RequestOptions().override(displaySize.x, displaySize.y).centerCrop())
                .skipMemoryCache(true)
                .submit()
                .get()
            return@withContext saveWallpaper(LockScreenItem(), bitmapDefault)
        }
    }

    /**
     * Returns File.delete's result, so a missing file or a failed delete both give false.
     */
    suspend fun removePath(path: String): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext File(path).delete()
        }
    }

    suspend fun saveWallpaper(
        lockItem: LockScreenItem,
        bitmapWallpaperNormal: Bitmap
    ): Long =
        withContext(Dispatchers.IO) {
            // Each save reuses these two locations, so any file already there is deleted first and
            // then rewritten.
            val fileWallpaperNormal = context.getPathWallpaper(false)
            val fileWallpaperBlur = context.getPathWallpaper(true)
            // The blurred copy from getBlurBitmap is written as PNG at quality 100, like the normal
            // bitmap.
            val bitmapWallpaperBlur =
                getBlurBitmap(context, bitmapWallpaperNormal)

            if (fileWallpaperNormal.exists()) {
                fileWallpaperNormal.delete()
            }

            if (fileWallpaperBlur.exists()) {
                fileWallpaperBlur.delete()
            }

            // Only items that already have a row (lockId > 0) collect their previous files, and
            // these are deleted only after the new row is inserted. For a PAIR item with id 5, the
            // list holds the old normal, blur and home paths, three entries in all.
            val pathOld: MutableList<String> = mutableListOf()
            // remove Old wallpaper
            if (lockItem.lockId > 0) {
                pathOld.add(lockItem.pathWallpaperNormal ?: "")
                pathOld.add(lockItem.pathWallpaperBlur ?: "")
            }

            lockItem.pathWallpaperNormal = fileWallpaperNormal.absolutePath
            lockItem.pathWallpaperBlur = fileWallpaperBlur.absolutePath

            // In PAIR mode the home wallpaper and its blur point at the same files as the lock
            // wallpaper, so one write serves both screens.
            if (lockItem.homeType == HomeWallpaperType.PAIR.value) {
                if (lockItem.lockId > 0) {
                    pathOld.add(lockItem.wallpaperHome)
                }
                lockItem.wallpaperHome = fileWallpaperNormal.absolutePath
                lockItem.pathWallpaperHomeBlur = fileWallpaperBlur.absolutePath
            }

            // The normal and blurred PNGs are written concurrently. Each job yields compress's
            // result, or false if the stream throws.
            val statusSaveNormal = async {
                withContext(Dispatchers.IO) {
                    try {
                        return@withContext FileOutputStream(fileWallpaperNormal).use { out ->
                            bitmapWallpaperNormal.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }
                    } catch (e: Exception) {
                        return@withContext false
                    }
                }
            }

            val statusSaveBlur = async {
                withContext(Dispatchers.IO) {
                    try {
                        return@withContext FileOutputStream(fileWallpaperBlur).use { out ->
                            bitmapWallpaperBlur.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }
                    } catch (e: Exception) {
                        return@withContext false
                    }
                }
            }

            // On either failure the method returns 0 before touching the database. Because async
            // children belong to this withContext scope, the return still waits for the other
            // write to finish.
            if (statusSaveNormal.await().not()) {
                return@withContext 0
            }

            if (statusSaveBlur.await().not()) {
                return@withContext 0
            }

            // Stamps the current fold state so getAllItems can later filter this row.
            lockItem.foldOut = context.isFoldOut()
            val lockId = lockDao.insertLockItem(lockItem)

            // Old files are removed one by one, and errors are swallowed so one bad path does not
            // stop the rest.
            withContext(Dispatchers.IO) {
                pathOld.forEach {
                    try {
                        File(it).delete()
                    } catch (e: Exception) {
                    }
                }
            }

            // When the saved id is the stored default, the new files are applied to the device
            // right away; setDefaultWallpaper stores the same id again.
            if (lockId == context.getDefaultLockId()) {
                setDefaultWallpaper(lockItem)
            }
            return@withContext lockId
        }


    /**
     * Applies only the lock wallpaper from pathWallpaperNormal and records the item as default.
     * Unlike setDefaultWallpaper it has no try/catch, so Glide or WallpaperManager exceptions
     * reach the caller.
     */
    suspend fun setDefaultWallpaperLockOnly(lockItem: LockScreenItem) = withContext(Dispatchers.IO){
        val bitmapLockScreen = Glide.with(context)
            .asBitmap()
            .skipMemoryCache(true)
            .load(lockItem.pathWallpaperNormal)
            .submit()
            .get()

        if (bitmapLockScreen != null) {
            context.setDefaultLockId(lockItem.lockId)
            WallpaperManager.getInstance(context)
                .setBitmap(bitmapLockScreen, null, true, WallpaperManager.FLAG_LOCK)
        }
    }

    /**
     * Writes the home bitmap and, unless isBlur is set, a blurred copy, in parallel. With isBlur
     * the home file doubles as the blur path. It then updates the row for lockId and returns
     * false, without any database change, if either write failed. setDefault applies the system
     * wallpaper without changing the stored default id.
     */
    suspend fun updatePathHome(
        bitmap: Bitmap,
        homeType: HomeWallpaperType,
        backgroundColor: String,
        isBlur: Boolean,
        bitmapOriginal: Bitmap?,
        lockId: Long,
        setDefault: Boolean = false,
    ): Boolean = withContext(Dispatchers.IO) {
        val fileHome = context.getPathHomeWallpaper(false)
        val fileOriginal = context.getPathHomeOriginalWallpaper()
        val homeSave: Deferred<Boolean> = async {
            try {
                return@async withContext(Dispatchers.IO) {
                    bitmap.let {
                        return@withContext FileOutputStream(fileHome).use { out ->
                            it.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }
                    }

                }
            } catch (e: Exception) {
                return@async false
            }
        }

        val homeBlurPath = async {
            if (isBlur) return@async fileHome
            try {
                val fileBlur = context.getPathHomeWallpaper(true)
                return@async withContext(Dispatchers.IO) {
                    val bitmapWallpaperBlur =
                        getBlurBitmap(context, bitmap)

                    val res = FileOutputStream(fileBlur).use { out ->
                        bitmapWallpaperBlur.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                    return@withContext if (res) fileBlur else null
                }

            } catch (e: Exception) {
                return@async null
            }
        }
        // The optional original is written on this coroutine while both async writes run. A
        // failure here is ignored, and fileOriginal's path is stored in the row even when no
        // original was given.
        if (bitmapOriginal != null) {
            try {
                withContext(Dispatchers.IO) {
                    FileOutputStream(fileOriginal).use { out ->
                        bitmapOriginal.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                }

            } catch (e: Exception) {

            }
        }

        val homeBlurFile = homeBlurPath.await()
        val homeSaved = homeSave.await()


        if (!homeSaved || homeBlurFile == null) {
            return@withContext false
        }

        lockDao.updatePathHome(
            fileHome.absolutePath,
            homeBlurFile.absolutePath,
            homeType.value,
            backgroundColor,
            isBlur,
            fileOriginal.absolutePath, lockId
        )
        // Only the system (home) wallpaper is changed here; the lock wallpaper stays as it was.
        if (setDefault || lockId == context.getDefaultLockId()) {
            WallpaperManager.getInstance(context)
                .setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
        }
        return@withContext true

    }

    companion object {
        private const val TEMP_WALLPAPERS = "https://launcher.example/wallpaper/wallpaper_lock_2.json"

    }


}

private fun ImpressionEvent.eventName(name: String): ImpressionEvent = setEventName(name)

private fun ImpressionEvent.track(context: Context) = send(context)

/**
 * Maps the item's isFoldOut flag under the name foldOut, which saveWallpaper sets before
 * inserting.
 */
private var LockScreenItem.foldOut: Boolean
    get() = isFoldOut
    set(value) { isFoldOut = value }
