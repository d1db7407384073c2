/*
 * Collects the helpers the ad code shares: ad container heights from display metrics, AppConfig
 * flag and id-list readers, system bar heights, bridges from lifecycle and callbacks into
 * coroutines, and a config-gated interstitial call. Most helpers are internal extension functions,
 * and the DisplayUtils object at the end re-exposes a subset as @JvmStatic functions that take the
 * receiver as their first argument. Several helpers build on one another: getAdHeight feeds
 * computeAdHeight, the bar-height fallbacks add dpToPx, and awaitWithTimeout and awaitAdCallback
 * resume through safeResume. The only shared state is the private gson instance, which
 * getConfigIdList reads.
 */
package com.hk.draberex.ads.provider.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge as enableActivityEdgeToEdge
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ads.callback.AdCallback
import app.ads.callback.AdCallback2
import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import app.analytics3.AnalyticsCore
import app.ads2.AdShowable
import app.inter.AdShower
import app.nativeopen.AdCacheStore
import app.nativeopen.InitListener
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Reads the metrics of the window's default display through the deprecated APIs and passes the
 * sizing work to computeAdHeight.
 */
internal fun Activity.getAdHeight(isFullAd:Boolean):Int{
    val outMetrics = DisplayMetrics()


    @Suppress("DEPRECATION")
    val display = windowManager.defaultDisplay
    @Suppress("DEPRECATION")
    display.getMetrics(outMetrics)

    return outMetrics.computeAdHeight(isFullAd)
}

/**
 * Returns a height in pixels as a share of the screen height. Full ads get 40% below 600 dp of
 * height and 45% otherwise. Other ads get 8% or 11%. For example, 1080x2400 at density 2.75 is
 * about 873 dp tall, so a non-full ad gets 264 px; the width is 392 dp, so no cap applies. At
 * 1600x2560 and density 2, 11% gives 281 px, which is capped to 240.
 */
internal fun DisplayMetrics.computeAdHeight(isFullAd:Boolean): Int {
    val heightPixels = this.heightPixels
    val widthPixels = this.widthPixels
    val density = this.density

    // Width in dp, truncated; it is used only for the 500 dp cap check.
    val bannerWidth = (widthPixels / density).toInt()
    // This starting value is always replaced by one of the branches below.
    var bannerHeight = (0.08f * heightPixels).toInt()
    val heightDp = heightPixels / density
    if (isFullAd) {
        when {
            heightDp < 600f -> {
                bannerHeight = (0.4f * heightPixels).toInt()
            }
            else -> {
                bannerHeight = (0.45f * heightPixels).toInt()
            }
        }
    }
    else{
        when {
            heightDp < 600f -> {
                bannerHeight = (0.08f * heightPixels).toInt()
            }
            else -> {
                bannerHeight = (0.11f * heightPixels).toInt()
            }
        }
    }
    // Only non-full ads on screens at least 500 dp wide are capped at 120 dp in pixels,
    // which is 240 at density 2.
    if (bannerWidth >= 500 && !isFullAd) {
        return bannerHeight.coerceAtMost((120 * density).toInt())
    }
    return bannerHeight
}

/**
 * Does nothing below API 29. On newer versions, any Exception or Error from the androidx call is
 * logged and swallowed, so the activity keeps running without edge-to-edge. The import alias keeps
 * the androidx function apart from this wrapper of the same name.
 */
internal inline fun ComponentActivity.enableEdgeToEdge(statusBarStyle: SystemBarStyle,navigationBarStyle: SystemBarStyle){
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    try {
        enableActivityEdgeToEdge(statusBarStyle,navigationBarStyle)
    } catch (e: Exception) {
        Log.e("EdgeToEdgeError", "Lỗi native khi bật EdgeToEdge trên thiết bị: ${Build.MODEL}", e)
    } catch (e: Error) {
        Log.e("EdgeToEdgeError", "Lỗi nghiêm trọng tầng Native", e)
    }
}

/**
 * Each of these three readers returns the AppConfig boolean for a fixed key and adds no logic of
 * its own.
 */
internal fun AppConfig.isNativeFullEnabled():Boolean{
    return getBoolean(NATIVE_FULL_CONFIG_KEY)
}
internal fun AppConfig.isInterAfterDisabled():Boolean{
    return getBoolean("disable_start_page_inter_after")
}
internal fun AppConfig.isNativeDisabled():Boolean{
    return getBoolean("disable_start_page_native")
}


/**
 * Passes DEFAULT_START_LANGUAGE_ADS_TYPE (4) as the fallback and truncates the Long to Int.
 */
internal fun AppConfig.getStartLanguageAdsType(): Int {
    return this.getLong("start_language_ads_type", DEFAULT_START_LANGUAGE_ADS_TYPE.toLong()).toInt()
}


internal fun AppConfig.getMaxNativeSplashTime():Long{
    return getLong("max_load_native_splash_time",15_000)
}

internal fun AdManagerProvider.getNativeBannerAd(): AdShowable {
    return getNativeBanner()
}

/**
 * In debug mode the defaults win unless the key has an override, and an empty string also gives
 * the defaults. A value starting with "[" after trimming is parsed as a JSON string array with
 * each element trimmed, so " [\" a \",\"b\"] " gives ["a","b"], while "[]" falls back to the
 * defaults. Any other text becomes a single id, so "abc" gives ["abc"]. Malformed JSON also
 * becomes one id made of the whole trimmed string. Any other exception leaves the defaults.
 */
internal fun getConfigIdList(configKey: String, defaultIds: List<String>): List<String> {
    var result = defaultIds
    if (AdManagerProvider.getInstance().isDebugMode() && !AppConfig.getInstance().hasOverride(configKey)) {
        return result
    }
    val idString = AppConfig.getInstance().getString(configKey)
    if (idString.isEmpty()) {
        return result
    }
    try {
        val trimmed = idString.trim()
        if (trimmed.startsWith("[")) {
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            val parsedList: List<String> = gson.fromJson(idString, listType)
            val cleanedList = ArrayList<String>()
            for (element in parsedList) {
                cleanedList.add(element.trim())
            }
            if(cleanedList.isEmpty()){
                return defaultIds
            }
            else{
                result = cleanedList
            }
        } else {
            result = listOf(trimmed)
        }
    } catch (e: JsonSyntaxException) {
        result = listOf(idString.trim())
    } catch (_: Exception) {

    }
    return result
}

/**
 * On API 30 and up, returns the bottom system-bar inset of the current window. Earlier versions
 * first try the platform dimen for the current orientation, then compare display sizes as
 * described below.
 */
internal fun Context.getNavigationBarHeight(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        val insets = metrics.windowInsets.getInsets(android.view.WindowInsets.Type.systemBars())
        return insets.bottom
    } else {
        // Xử lý cho Android 10 trở xuống
        try {
            val resourceType =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    "navigation_bar_height"
                } else {
                    "navigation_bar_height_landscape"
                }
            // getIdentifier returns 0 when the dimen does not exist, so only a positive id is
            // read.
            val resourceId = resources.getIdentifier(resourceType, "dimen", "android")
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Exception) {
            Log.w("AdsExtension", "bottom insets: ",e )
        }

        val display = windowManager.defaultDisplay
        val realSize = Point()
        val screenSize = Point()

        // When display is null, both points stay at (0,0), neither check below passes, and the
        // result is 0.
        display?.let {
            it.getSize(screenSize)
            it.getRealSize(realSize)
        }

        // Any width difference returns 0 even if the heights also differ. A height difference
        // gives half the gap plus 4 dp; for example, real 2400 against 2280 at density 2.75 gives
        // 60 + 11 = 71.
        if (realSize.x > screenSize.x) {
            return 0
        }
        if (realSize.y > screenSize.y) {
            val result = (realSize.y - screenSize.y) / 2
            return dpToPx(4, this) + result
        }
        return 0
    }
}

/**
 * On API 30 and up, returns the top system-bar inset. Earlier versions skip the resource lookup
 * and use the same size comparison as getNavigationBarHeight, so both functions return the same
 * number there.
 */
internal fun Context.getStatusBarHeight(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics = windowManager.currentWindowMetrics
        val insets = metrics.windowInsets.getInsets(android.view.WindowInsets.Type.systemBars())
        return insets.top
    } else {
        // Xử lý cho Android 10 trở xuống
        val display = windowManager.defaultDisplay
        val realSize = Point()
        val screenSize = Point()

        display?.let {
            it.getSize(screenSize)
            it.getRealSize(realSize)
        }

        if (realSize.x > screenSize.x) {
            return 0
        }
        if (realSize.y > screenSize.y) {
            val result = (realSize.y - screenSize.y) / 2

            return dpToPx(4, this) + result
        }
        return 0
    }
}

/**
 * Accumulates in Float, so an empty list gives 0f, and Long or Double values lose precision
 * through toFloat.
 */
internal fun <T> List<T>.sumOfFloats(converter: (T) -> Number): Float {
    var sum = 0.0f
    this.forEach {
        sum += converter(it).toFloat()
    }
    return sum
}

/**
 * Resuming a continuation a second time throws IllegalStateException. This logs it instead, so a
 * callback that fires more than once does not crash the caller.
 */
internal fun <T> Continuation<T>.safeResume(value: T) {
    try { resume(value) } catch (e:Exception) {
        Log.e("AdsExtension", "safeResume: ", e)
    }
}

/**
 * Calls dismiss only while the dialog is showing, and any exception it throws is logged rather
 * than rethrown.
 */
internal fun Dialog.safeDismissDialog() {
    try {
        if (this.isShowing) {
            this.dismiss()
        }
    } catch (e: Exception) {
        Log.e("AdsExtension", "safeDismissDialog: ", e)
    }
}

/**
 * Calls onDestroy once, when the collector sees DESTROYED. The completion handler covers a job
 * that ends without the collector seeing it, such as one launched into an already cancelled
 * lifecycleScope, and the invoked flag stops a second call.
 */
internal fun LifecycleOwner.runOnDestroy(onDestroy: () -> Unit) {
    var invoked = false
    val job = lifecycleScope.launch {
        lifecycle.currentStateFlow
            .collectLatest {
                if (it == Lifecycle.State.DESTROYED && !invoked  ) {
                    invoked = true
                    onDestroy()
                }
            }
    }

    job.invokeOnCompletion {
        if (!invoked ) {
            invoked = true
            onDestroy()
        }
    }
}

// Reports whether the activity reached the RESUMED state.
internal fun ComponentActivity.awaitResumed(nextActionListener: AdCallback) {
    // currentStateFlow emits its current value first, so an activity that is already resumed
    // reports true at once. If the scope is cancelled first, the collector throws before reaching
    // onResult.
    val job = lifecycleScope.launch {
        val resumedState = lifecycle.currentStateFlow
            .filter { it == Lifecycle.State.RESUMED }
            .firstOrNull()
        nextActionListener.onResult(resumedState != null)
    }
    // cause is non-null only when the job is cancelled or fails, so after a normal true report
    // there is no second call.
    job.invokeOnCompletion { cause ->
        if (cause != null) nextActionListener.onResult(false)
    }
}

// Runs block in scope and returns its result, or null when timeoutMillis passes first.
internal suspend fun <T> awaitWithTimeout(
    timeoutMillis: Long,
    scope: CoroutineScope,
    block: suspend () -> T,
): T? = suspendCoroutine { continuation ->
    val resumed = AtomicBoolean(false)
    // The race is decided by compareAndSet, so only one side resumes. If block finishes before
    // timeoutJob is assigned, cancel sees null; the timeout still fires later but loses the
    // compareAndSet, and nothing resumes twice.
    var timeoutJob: Job? = null
    val loadJob = scope.launch {
        val result = block()
        // Stops a result from being delivered after the load job has been cancelled by the
        // timeout.
        ensureActive()
        if (resumed.compareAndSet(false, true)) {
            continuation.safeResume(result)
            timeoutJob?.cancel()
        }
    }
    timeoutJob = scope.launch {
        delay(timeoutMillis)
        if (resumed.compareAndSet(false, true)) {
            continuation.safeResume(null)
            loadJob.cancel()
        }
    }
}

/**
 * Counts whole days, truncated, so 36 hours after install gives 1.
 */
internal fun Context.daysSinceInstall(): Int {
    val installTime = AnalyticsCore.getFirstInstallTime(this)
    val now = System.currentTimeMillis()
    return ((now - installTime) / (1000 * 60 * 60 * 24)).toInt()
}

/**
 * Returns true at once when AnalyticsCore reports isActive. Otherwise it reads per-location keys:
 * for "home", native_full_click_home_enable must be true, and native_full_click_home_active_day
 * (default 0) must not exceed the days since install. An active_day of 3 two days after install
 * returns false.
 */
internal fun Context.isNativeFullClickAllowed(configLocation: String): Boolean {
    val isFromFb = AnalyticsCore.getInstance().isActive()
    if (isFromFb) return true

    val enableKey = "native_full_click_${configLocation}_enable"

    if (!AppConfig.getInstance().getBoolean(enableKey)) return false

    val activeDayKey = "native_full_click_${configLocation}_active_day"
    val minDay = AppConfig.getInstance().getLong(activeDayKey,0)

    Log.i("AdsExtension", "full: $minDay")
    return minDay <= daysSinceInstall()
}
/**
 * The listener only logs the init result; no caller is told when init finishes.
 */
internal fun AdCacheStore.initAds(context: Context) {
    initialize(context, object : InitListener {
        override fun onInitDone(b: Boolean) {
            AdLogger.logDebug("AdsInit","Ads init done: $b")
        }
    })
}

/**
 * Alpha 230 of 255 is about 90% opaque white; the dark overlay is about 50% opaque near-black
 * gray.
 */
internal val WHITE_OVERLAY_COLOR = Color.argb(230, 255, 255, 255)
internal val DARK_OVERLAY_COLOR = Color.argb(128, 27, 27, 27)

private const val NATIVE_FULL_CONFIG_KEY = "enable_start_page_native_full"
private const val DEFAULT_START_LANGUAGE_ADS_TYPE = 4

private val gson = Gson()

/**
 * Truncates toward zero: 4 dp at density 2.75 gives 11, and 1 dp at density 1.5 gives 1. Use
 * dpToPxFloat when the fraction matters.
 */
internal fun dpToPx(dp: Int, context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

internal fun dpToPxFloat(dp: Int, context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    )
}

/**
 * Suspends until fetch calls onComplete. Because it resumes through safeResume, extra onComplete
 * calls are ignored.
 */
suspend fun AppConfig.awaitAdCallback() = suspendCoroutine<Unit> { cont ->
    fetch(object : AdCallback2 {
        override fun onComplete() {
            cont.safeResume(Unit)
        }
    })
}

/**
 * isRemoteDisableMode flips what the flag means. With it false, a true flag shows the
 * interstitial; with it true, a true flag skips it. A null activity always skips.
 */
internal fun AdShower.showAdWithConfig(
    activity: Activity?,
    configKey: String,
    isRemoteDisableMode: Boolean,
    customEventAdType: String,
    nextActionListener: AdCallback2,
) {
    val isConfigEnabled = AppConfig.getInstance().getBoolean(configKey)
    val isMatch = if (isRemoteDisableMode) !isConfigEnabled else isConfigEnabled
    if (activity != null && isMatch) {
        this.showInter(activity, customEventAdType, nextActionListener)
    } else {
        // onComplete is called whenever no ad is shown, so the caller's flow continues.
        nextActionListener.onComplete()
    }
}

/** The helpers above under the static form (DisplayUtils.fn(receiver, …)) that most callers use. */
object DisplayUtils {
    @JvmStatic fun getAdHeight(activity: Activity, isFullAd: Boolean): Int = activity.getAdHeight(isFullAd)
    @JvmStatic fun isNativeFullEnabled(config: AppConfig): Boolean = config.isNativeFullEnabled()
    @JvmStatic fun isInterAfterDisabled(config: AppConfig): Boolean = config.isInterAfterDisabled()
    @JvmStatic fun getNativeBannerAd(provider: AdManagerProvider): AdShowable = provider.getNativeBannerAd()
    /**
     * The fully qualified name is required here, because an unqualified call inside the object
     * would resolve to this member and recurse. The same holds for dpToPx and dpToPxFloat below.
     */
    @JvmStatic fun getConfigIdList(configKey: String, defaultIds: List<String>): List<String> =
        com.hk.draberex.ads.provider.common.getConfigIdList(configKey, defaultIds)
    @JvmStatic fun getNavigationBarHeight(context: Context): Int = context.getNavigationBarHeight()
    @JvmStatic fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()
    @JvmStatic fun <T> safeResume(continuation: Continuation<T>, value: T) = continuation.safeResume(value)
    @JvmStatic fun runOnDestroy(owner: LifecycleOwner, onDestroy: () -> Unit) = owner.runOnDestroy(onDestroy)
    /**
     * The name differs from the extension it wraps, awaitResumed; the listener gets one result,
     * true once resumed or false if the lifecycle scope ends first.
     */
    @JvmStatic fun checkLifecycleResumed(activity: ComponentActivity, listener: AdCallback) = activity.awaitResumed(listener)
    @JvmStatic fun isNativeFullClickAllowed(context: Context, configLocation: String): Boolean =
        context.isNativeFullClickAllowed(configLocation)
    @JvmStatic fun dpToPx(dp: Int, context: Context): Int = com.hk.draberex.ads.provider.common.dpToPx(dp, context)
    @JvmStatic fun dpToPxFloat(dp: Int, context: Context): Float = com.hk.draberex.ads.provider.common.dpToPxFloat(dp, context)
    @JvmStatic fun showAdWithConfig(
        shower: AdShower, activity: Activity?, configKey: String, isRemoteDisableMode: Boolean,
        customEventAdType: String, nextActionListener: AdCallback2,
    ) = shower.showAdWithConfig(activity, configKey, isRemoteDisableMode, customEventAdType, nextActionListener)
}
