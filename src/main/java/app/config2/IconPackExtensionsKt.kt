/*
 * Provides icon-pack helpers for a launcher: reward gating read from remote config and the daily
 * counters in "ads_log.xml", downloading and unzipping packs under filesDir/icon_packs, and
 * loading preview bitmaps from the bundled sample drawables, an unpacked pack folder or a remote
 * zip. The download and the remote loader both build the same value from two NativeBlur results
 * through xorWithKey, then pass it to the zip helpers. Each loaded preview icon is redrawn at 75%
 * size, centred on a canvas of its original size. Applying a pack can first ask, through a reused
 * dialog fragment, whether to apply the pack's wallpaper too.
 */
package app.config2

import app.ads.callback.AdCallback2
import ads.provider.AppConfig
import app.inter.AdShower
import app.analytics4.EventFactory
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import com.lanrivio.blur.NativeBlur
import app.fragment.showDialogSafely
import app.prompt.OptionsDialogFragment
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import app.icon.model.IconModel
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.string as AppStrings
import java.io.File
import java.net.URL
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * Both remote flags are read on every call, and the pack counts as available only when neither of
 * them is set.
 */
fun Context.isRewardIconPackAvailable(): Boolean {
    return !AppConfig.getInstance().getBoolean("disable_reward_icon_pack") && !AppConfig.getInstance().isRewardThemeDisabled()
}

// Shifts each character of data down by the matching (repeating) key character.
private fun xorWithKey(data: String, key: String): String {
    return buildString {
        for (i in data.indices) {
            append((data[i].code - key[i % key.length].code).toChar())
        }
    }
}

fun Context.downloadIconPack(url: String): Boolean {
    // Both native results must be non-null, or the !! below throws NullPointerException. The
    // combined value goes to unzipTo as its third argument, the same value loadIconsFromUrl passes
    // to iterateZipEntries.
    val encryptedKey = NativeBlur.stackBlurConfig()
    val encryptedData = NativeBlur.boxBlurConfig()
    val decrypted = xorWithKey(encryptedData!!, encryptedKey!!)
    // The URL stream is opened on the calling thread, so this does network I/O. The target is the
    // root folder that getIconPackDir later resolves pack names under.
    return unzipTo(URL(url).openStream(), filesDir.path + "/icon_packs", decrypted)
}

/**
 * Truncates instead of rounding: 1.5dp at density 2.625 gives 3.9375 and returns 3.
 */
fun dpToPxFloat(dp: Float, context: Context): Int {
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    )
    return px.toInt()
}

/**
 * Same as dpToPxFloat for whole dp values: 10dp at density 2.75 gives 27.5 and returns 27.
 */
fun dpToPxInt(dp: Int, context: Context): Int {
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    )
    return px.toInt()
}

fun Context.getIconPackPrefs(): SharedPreferences {
    return getSharedPreferences("icon-pack", Context.MODE_PRIVATE)
}

/**
 * Emits the current value at once, then again whenever this key changes in the "icon-pack" file,
 * and ignores every other key. The listener is unregistered when the collector cancels.
 */
fun Context.observeIntPreference(key: String, default: Int = -1): Flow<Int> = callbackFlow {
    val prefs = getIconPackPrefs()

    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (key == changedKey) {
            trySend(prefs.getInt(key, default))
        }
    }

    trySend(prefs.getInt(key, default))

    prefs.registerOnSharedPreferenceChangeListener(listener)
    awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
}

fun Context.getIconPackDir(iconZipName: String): String {
    return filesDir.path + "/icon_packs/$iconZipName"
}

/**
 * Gives each calendar day in the default time zone a distinct integer, but it is not a count of
 * days. Month is 0-based and every month gets 31 slots, so 2024-01-31 maps to 2024*372+31 and
 * 2024-02-01 to 2024*372+32. Compare results only for equality.
 */
fun toDayNumber(timeMillis: Long): Int {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeMillis
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    return year * 12 * 31 + month * 31 + day
}

fun Context.getLauncherPrefs(): SharedPreferences {
    return getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE)
}

/**
 * With no stored time the value is 0L, the epoch, so this returns true on any later day.
 */
fun Context.isNewRewardDay(): Boolean {
    val lastShowTime = getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        .getLong("last_show_reward_time", 0L)

    return toDayNumber(lastShowTime) != toDayNumber(Calendar.getInstance().timeInMillis)
}

private val sampleIconIds = listOf(
    DrawableIds.sampleIcon1,
    DrawableIds.sampleIcon2,
    DrawableIds.sampleIcon3,
    DrawableIds.sampleIcon4,
    DrawableIds.sampleIcon5,
    DrawableIds.sampleIcon6,
    DrawableIds.sampleIcon7,
    DrawableIds.sampleIcon8,
    DrawableIds.sampleIcon9,
    DrawableIds.sampleIcon10,
    DrawableIds.sampleIcon11,
    DrawableIds.sampleIcon12,
    DrawableIds.sampleIcon13,
    DrawableIds.sampleIcon14,
    DrawableIds.sampleIcon15,
    DrawableIds.sampleIcon16,
    DrawableIds.sampleIcon17,
    DrawableIds.sampleIcon18,
    DrawableIds.sampleIcon19,
    DrawableIds.sampleIcon20,
    DrawableIds.sampleIcon21
)

/**
 * Decodes the sample drawables in list order and stops as soon as quantity bitmaps are collected.
 * A quantity of 0 or less loads all 21. A decode that fails still adds null, and that null counts
 * toward quantity.
 */
fun Context.loadSampleIcons(quantity: Int): List<Bitmap?> {
    val resultBitmap = arrayListOf<Bitmap?>()
    sampleIconIds.forEach { iconId ->
        resultBitmap.add(BitmapFactory.decodeResource(resources, iconId))
        if (quantity > 0 && quantity == resultBitmap.size) {
            return resultBitmap
        }
    }
    return resultBitmap
}

/**
 * from skips that many entries in listFiles() order, which File does not sort. Files that fail to
 * decode still advance i but do not count toward quantity, and a quantity of 0 or less means no
 * limit. If an outer error occurs, the bitmaps collected so far are returned.
 */
fun Context.loadInternalIcons(iconZipName: String, quantity: Int, from: Int): List<Bitmap?> {
    val resultBitmap = arrayListOf<Bitmap?>()
    try {
        val icons = File(getIconPackDir(iconZipName) + "/icons")
        if (!icons.exists() || !icons.isDirectory) {
            return resultBitmap
        }

        var i = 0
        icons.listFiles()?.forEach { file ->
            if (i >= from) {
                try {
                    val bitmap = BitmapFactory.decodeFile(file.path)
                    if (bitmap != null) {
                        // A 200x200 icon becomes a 150x150 image drawn at (25,25), which leaves a
                        // 25px transparent margin on a new 200x200 bitmap.
                        val scaleFactor = 0.75f

                        val targetWidth = (bitmap.width * scaleFactor).toInt()
                        val targetHeight = (bitmap.height * scaleFactor).toInt()

                        val left = (bitmap.width - targetWidth) / 2
                        val top = (bitmap.height - targetHeight) / 2

                        val destRect = Rect(left, top, left + targetWidth, top + targetHeight)

                        val finalBitmap = Bitmap.createBitmap(
                            bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(finalBitmap)
                        canvas.drawBitmap(bitmap, null, destRect, null)

                        // The source bitmap is recycled once it is drawn, so only finalBitmap is
                        // kept.
                        bitmap.recycle()

                        resultBitmap.add(finalBitmap)
                    }
                } catch (e: Exception) {
                    Log.e("IconPackExtensions", "loadManualDesignIconFromInternal: ", e)
                }

                if (quantity > 0 && quantity == resultBitmap.size) {
                    return resultBitmap
                }
            }
            i++
        }
    } catch (e: Exception) {
        Log.e("IconPackExtensions", "loadManualDesignIconFromInternal: ", e)
    }

    return resultBitmap
}

fun Context.loadIconsFromUrl(
    zipName: String, url: String, quantity: Int, from: Int
): List<Bitmap?> {
    val resultBitmap = arrayListOf<Bitmap?>()
    try {
        val keyEncrypted = NativeBlur.stackBlurConfig()
        val dataEncrypted = NativeBlur.boxBlurConfig()
        val key = xorWithKey(dataEncrypted!!, keyEncrypted!!)

        // Holds the entry counter across the separate lambda calls. It advances for every entry
        // handed to the lambda, including entries skipped before from and entries that fail to
        // decode.
        val index = Ref.IntRef()

        val targetFolder = "$zipName/icons"
        iterateZipEntries(URL(url).openStream(), key, targetFolder, true) { zis, entry ->
            if (index.element >= from) {
                try {
                    val bitmap = BitmapFactory.decodeStream(zis)
                    if (bitmap != null) {
                        val scaleFactor = 0.75f

                        val targetWidth = (bitmap.width * scaleFactor).toInt()
                        val targetHeight = (bitmap.height * scaleFactor).toInt()

                        val left = (bitmap.width - targetWidth) / 2
                        val top = (bitmap.height - targetHeight) / 2

                        val destRect = Rect(left, top, left + targetWidth, top + targetHeight)

                        val finalBitmap = Bitmap.createBitmap(
                            bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(finalBitmap)
                        canvas.drawBitmap(bitmap, null, destRect, null)

                        bitmap.recycle()

                        resultBitmap.add(finalBitmap)
                    }
                } catch (e: Exception) {
                    Log.e("IconPackExtensions", "loadManualDesignIconFromUrl: ", e)
                }

                // The lambda returns true only once quantity bitmaps are collected. With a
                // quantity of 0 or less it always returns false.
                index.element++
                return@iterateZipEntries quantity > 0 && quantity == resultBitmap.size
            }
            index.element++
            false
        }
    } catch (e: Exception) {
        Log.e("IconPackExtensions", "loadManualDesignIconFromUrl: ", e)
    }

    return resultBitmap
}

/**
 * Sends one action event. A null action or contentId is passed through as given.
 */
fun Context.logAnalyticsEvent(screen: String, action: String?, contentId: String?) {
    EventFactory.actionEvent().setActionScreen(screen).setActionType(action).setActionName(contentId)
        .send(this)
}

/**
 * When remote config turns the check off, the limit is never reached.
 */
fun Context.isRewardLimitReached(): Boolean {
    val limit = RewardHelper.Factory.isMaxRewardCheckEnabled()
    if (!limit) {
        return false
    }

    val currentCount = getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        .getInt("show_reward_time_count", 0)

    // If the config key is not set, the default of Int.MAX_VALUE leaves the count effectively
    // unlimited. With a count of 3 and a limit of 3 this returns true.
    val rewardPerDayLimit = AppConfig.getInstance().getLong(
        "icon_pack_limit_reward_per_day",
        Int.MAX_VALUE.toLong()
    )

    return currentCount >= rewardPerDayLimit
}

fun AppCompatActivity.askApplyWithWallpaper(
    allowWallpaper: Boolean, screen: String, iconModel: IconModel?, callback: (Boolean) -> Unit
) {
    // The != false test is true when the model or its wallpaper is null (null != false), and also
    // when the wallpaper is empty. In all of those cases the callback gets false and no dialog is
    // shown.
    if (iconModel?.wallpaper?.isEmpty() != false || !allowWallpaper) {
        callback(false)
        return
    }

    // A fragment already registered under the tag, for example after the activity is recreated, is
    // reused. Its old options are cleared before the two below are added.
    val existingFragment = supportFragmentManager.findFragmentByTag("ask_for_wallpaper_dialog")
    val askForWallpaperDialog = (existingFragment as? OptionsDialogFragment)
        ?: OptionsDialogFragment()

    askForWallpaperDialog.clearOptions()

    askForWallpaperDialog.addOption(
        getString(AppStrings.applyWithWallpaper), getColor(ColorIds.dialogOptionColor)
    ) {
        // The callback receives true only from this option and false from the icon-only option.
        logAnalyticsEvent(screen, "click", "apply_with_wallpaper")
        callback(true)
    }

    askForWallpaperDialog.addOption(
        getString(AppStrings.applyIconOnly),
        getColor(ColorIds.dialogOptionColor)
    ) {
        logAnalyticsEvent(screen, "click", "apply_icon_only")
        callback(false)
    }

    askForWallpaperDialog.finishOptions()

    askForWallpaperDialog.showDialogSafely(
        supportFragmentManager, "ask_for_wallpaper_dialog"
    )
}

/**
 * With a null activity no interstitial is attempted, and onComplete runs straight away.
 */
fun AdShower.showAdThenNext(activity: Activity?, nextActionListener: AdCallback2) {
    activity?.let {
        showInter(it, null, nextActionListener)
    } ?: nextActionListener.onComplete()

}

fun Context.resetRewardCount() {
    if (isNewRewardDay()) {
        // The count is removed, not set to zero, and isRewardLimitReached reads a missing value as
        // 0. last_show_reward_time is left as it is.
        getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)?.edit()?.remove(
            "show_reward_time_count"
        )?.apply()
    }
}
