/*
 * Keeps a downscaled copy of the current wallpaper and a stack-blurred copy of it for the
 * launcher, and tells registered listeners when either changes. start() loads the wallpaper once,
 * then subscribes to preference changes, wallpaper-changed broadcasts and device profile changes,
 * and each handled event ends in loadLockScreenWallpaper. That method runs on a main-thread scope,
 * tries the system wallpaper first and falls back to a file found through the lock-screen
 * database, then assigns sourceBitmap, whose setter starts the blur. Each new load or blur cancels
 * the previous job of its kind, so at most one of each runs at a time.
 */
package app.wallpaper

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

import app.util.ReceiverUtils

import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Log

import androidx.core.graphics.scale

import com.android.launcher3.DeviceProfile
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.lanrivio.blur.NativeBlur
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDao
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDatabase
import com.lanrivio.common.viewlib.wallpaper.util.getDefaultLockId

import kotlin.math.abs

class WallpaperHelper(val launcher: Launcher) : DeviceProfile.OnDeviceProfileChangeListener {

    private val scope = CoroutineScope(Dispatchers.Main)
    private val listeners = mutableListOf<Listener>()
    /**
     * Time of the last lock-screen wallpaper choice made through preferences; a wallpaper-changed
     * broadcast within 10 seconds of it is treated as ours.
     */
    private var setWallpaperTime = System.currentTimeMillis()
    private var loadJob: Job? = null
    private var blurJob: Job? = null

    var sourceBitmap: Bitmap? = null
        /**
         * Runs only when the new value differs from the current one. It cancels any pending blur
         * so an older result cannot overwrite the newer one, and notifies source listeners at once
         * while the blur runs later. Setting null also launches a blur, which then clears
         * blurredBitmap.
         */
        private set(value) {
            if (field != value) {
                field = value
                blurJob?.cancel()
                blurJob = scope.launch {
                    blurSourceBitmap()
                }
                notifySourceListeners()
            }
        }
    var blurredBitmap: Bitmap? = null
        private set

    /**
     * Stays -1 until the first load, and fetchLocalWallpaper skips the database lookup for any
     * value not above zero.
     */
    var lockId: Long = -1L
        private set

    private val prefListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "pref_blur_effect_enable" -> {
                    refreshFromPreferences()
                }
                "lock_screen_value",
                "lock_screen_fold_value" -> {
                    // The time is stored before loading so the broadcast that follows this change
                    // counts as ours.
                    setWallpaperTime = System.currentTimeMillis()
                    LauncherFlags.getPrefs(launcher).edit()
                        .putLong("SET_WALLPAPER_TIME", setWallpaperTime).apply()
                    LauncherFlags.getPrefs(launcher).edit().putBoolean("IS_OUR_WALLPAPER", true)
                        .apply()
                    loadLockScreenWallpaper(true)
                }
                "IS_OUR_WALLPAPER" -> {
                    refreshFromPreferences()
                }
            }
        }

    private val wallpaperReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_WALLPAPER_CHANGED -> {
                    val isOurWallpaper =
                        abs((System.currentTimeMillis() - setWallpaperTime).toDouble()) < 10000.0
                    LauncherFlags.getPrefs(launcher).edit()
                        .putBoolean("IS_OUR_WALLPAPER", isOurWallpaper).apply()
                    loadLockScreenWallpaper(isOurWallpaper)
                }
            }
        }
    }

    private val wallpaperManager by lazy { createWallpaperManager() }
    private val lockDao by lazy { createLockDao() }
    /**
     * Computed once at construction, which also creates wallpaperManager at that point.
     */
    private val isLiveWallpaper = wallpaperManager.wallpaperInfo != null

    private fun createLockDao(): LockScreenDao =
        LockScreenDatabase.getDatabase(launcher.applicationContext).lockDao()

    /**
     * onSourceChanged has an empty default body, so a lambda only has to supply onBlurredChanged.
     */
    fun interface Listener {
        fun onBlurredChanged(bitmap: Bitmap?)

        fun onSourceChanged(bitmap: Bitmap?) {

        }
    }

    /**
     * Called from the IO dispatcher, so the listener notification is posted back to the main
     * scope.
     */
    private fun updateBlurredBitmap(sourceWallpaper: Bitmap?) {
        if (blurredBitmap != sourceWallpaper) {
            this.blurredBitmap = sourceWallpaper
            scope.launch { notifyBlurredListeners() }
        }
    }

    private fun createWallpaperManager(): WallpaperManager =
        WallpaperManager.getInstance(launcher)

    private suspend fun blurSourceBitmap() {
        withContext(Dispatchers.IO) {
            try {
                // A null source with a leftover blur clears the blur; when both are null there is
                // nothing to do.
                if (sourceBitmap == null && blurredBitmap != null) {
                    updateBlurredBitmap(null)
                    return@withContext
                }
                if (sourceBitmap == null) return@withContext
                // Blurs a copy so sourceBitmap stays unblurred; the yields let a cancelled job
                // stop before blurring and before publishing.
                val blurredBitmap = sourceBitmap?.copy(Bitmap.Config.ARGB_8888, false)
                yield()
                blurredBitmap?.let { NativeBlur.stackBlur(it, 10, it.height) }
                yield()
                updateBlurredBitmap(blurredBitmap)
            } catch (e: CancellationException) {
                // Rethrown so a cancelled blur ends quietly instead of falling into the generic
                // catch and clearing blurredBitmap.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "blur: ", e)
                updateBlurredBitmap(null)
            }
        }
    }

    private fun notifyBlurredListeners() {
        listeners.forEach { it.onBlurredChanged(blurredBitmap) }
    }

    private fun notifySourceListeners() {
        listeners.forEach { it.onSourceChanged(sourceBitmap) }
    }

    private suspend fun fetchLocalWallpaper(): Bitmap? =
        withContext(Dispatchers.IO) {
            try {
                // Any null step (no id, no row, no path) makes the whole chain null.
                val backedUpPath = lockId.takeIf { it > 0 }
                    ?.let { lockDao.getLockByIdBlocking(it) }
                    ?.wallpaperHome

                return@withContext backedUpPath?.let { BitmapFactory.decodeFile(it) }
                    ?.let {
                        // Scaled to the screen size, then to one eighth of it: for example
                        // 1080x2400 becomes 135x300.
                        it.scale(
                            launcher.deviceProfile.widthPx,
                            launcher.deviceProfile.heightPx,
                            false
                        )
                    }
                    ?.run {
                        Bitmap.createScaledBitmap(
                            this,
                            (width * 0.125f).toInt(),
                            (height * 0.125f).toInt(),
                            false
                        )
                    }
            } catch (e: Exception) {
                Log.e(TAG, "fetchLocalWallpaper: ", e)
            }
            // Reached only after an exception has been logged.
            return@withContext null
        }

    private suspend fun fetchSystemWallpaper(): Bitmap? =
        withContext(Dispatchers.IO) {
            try {
                // Returning null here lets the caller fall back to the locally stored file.
                if (!LauncherFlags.canReadWallpaper(launcher)) return@withContext null

                // A drawable that is not a BitmapDrawable yields null.
                return@withContext wallpaperManager.drawable
                    .let { it as? BitmapDrawable }
                    ?.let { it.bitmap }
                    ?.scale(launcher.deviceProfile.widthPx, launcher.deviceProfile.heightPx, false)
                    ?.run {
                        Bitmap.createScaledBitmap(
                            this,
                            (width * 0.125f).toInt(),
                            (height * 0.125f).toInt(),
                            false
                        )
                    }
            } catch (e: Exception) {
                Log.e(TAG, "fetchSystemWallpaper: ", e)
            }
            return@withContext null
        }
    fun start(isOurWallpaper: Boolean) {
        // Defaults to the current time when nothing is stored, so a broadcast within 10 s of the
        // first start counts as ours.
        setWallpaperTime =
            LauncherFlags.getPrefs(launcher)
                .getLong("SET_WALLPAPER_TIME", System.currentTimeMillis())
        // The first load runs before any listener or receiver is registered.
        loadLockScreenWallpaper(isOurWallpaper)
        LauncherFlags.getPrefs(launcher).registerOnSharedPreferenceChangeListener(prefListener)
        ReceiverUtils.safeRegisterReceiver(
            launcher,
            wallpaperReceiver,
            IntentFilter(Intent.ACTION_WALLPAPER_CHANGED)
        )
        launcher.addOnDeviceProfileChangeListener(this)
    }

    fun stop() {
        LauncherFlags.getPrefs(launcher).unregisterOnSharedPreferenceChangeListener(prefListener)
        ReceiverUtils.safeUnregisterReceiver(launcher, wallpaperReceiver)
        // Cancels the scope's job; coroutines launched on it afterwards are cancelled at once, so
        // loads after stop() do not run.
        scope.coroutineContext.cancel()
        launcher.removeOnDeviceProfileChangeListener(this)
    }

    override fun onDeviceProfileChanged(change: DeviceProfile) {
        refreshFromPreferences()
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    companion object {
        private const val TAG = "WallpaperHelper"
    }

    fun refreshFromPreferences() {
        // Defaults to true when the flag has never been stored.
        loadLockScreenWallpaper(LauncherFlags.getPrefs(launcher).getBoolean("IS_OUR_WALLPAPER", true))
    }

    fun loadLockScreenWallpaper(isOurWallpaper: Boolean) {
        // A live wallpaper, or the blur switched off, clears the source.
        if (isLiveWallpaper || !LauncherFlags.isBlurEnabled(launcher)) {
            // Cancelling the pending load stops it from setting a bitmap after the source is
            // cleared.
            loadJob?.cancel()
            sourceBitmap = null
            return
        }

        loadJob?.cancel()
        loadJob = scope.launch {
            // The default lock id is read again on every load, before the local fetch needs it.
            lockId = launcher.getDefaultLockId()
            // The local file is tried only when the system wallpaper gives null; each yield lets a
            // cancelled load stop between steps.
            val wallpaper = (fetchSystemWallpaper()
                .also { yield() }
                ?: fetchLocalWallpaper())
                .also { yield() }
            launcher.mScrimView.refresh()
            if (wallpaper != null) {
                sourceBitmap = wallpaper
                // With a bitmap in hand, the workspace is redrawn only when the wallpaper is not
                // ours; without one it is always redrawn.
                if (!isOurWallpaper) launcher.workspace.invalidate()
            } else {
                if (sourceBitmap != null) sourceBitmap = null
                launcher.workspace.invalidate()
            }
        }
    }

}
