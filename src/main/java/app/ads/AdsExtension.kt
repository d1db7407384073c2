/*
 * Shared helpers for the ad code: a process foreground check, loading and blurring a native ad's
 * first image off the main thread, and WebView directory setup for secondary processes. They also
 * cover a type-checked read of a cached ad and picking a coroutine scope for an activity.
 * AdsExtension exposes the same helpers as functions that take the receiver as an argument.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import app.adcache.AdCacheProvider
import com.lanrivio.blur.NativeBlur

/**
 * True only while the whole process is at least RESUMED, not any single activity.
 */
fun isAppResumed(): Boolean {
    return ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}

/**
 * Runs on the IO dispatcher because Glide's submit().get() blocks until the bitmap is ready; load
 * and blur failures are caught separately, and each yields null.
 */
suspend fun NativeAd.loadNativeAdImage(context: Context): Bitmap? = withContext(Dispatchers.IO) {
    // An ad with no images makes first() throw, which this catch turns into null; yield after
    // loading lets a cancelled caller stop before the blur.
    val resource = try {
        Glide.with(context)
            .asBitmap()
            .load(images.first().uri)
            .submit()
            .get().also { yield() }
    } catch (e : Exception) {
        Log.e("AdsExtension", "bindAdView: ", e)
        return@withContext null
    }
    try {
        BitmapBlur.blurDefault(context, resource)
    } catch (e : Exception) {
        Log.e("AdsExtension", "bindAdView: ", e)
        null
    }
}

fun setWebViewDataDirectorySuffix(app: Application) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
            val processName = Application.getProcessName()
            // Only secondary processes get a suffix, named after the process, while the main
            // process keeps the default directory; exceptions are ignored.
            if (processName != null && processName != app.packageName) {
                WebView.setDataDirectorySuffix(processName)
            }
        } catch (e: Exception) {
        }
    }
}

fun <T : Any> AdCacheProvider.tryCast(clazz: Class<T>): T? {
    return try {
        val ad = getLoadedAd()
        // isInstance is false for null, so a missing ad, a wrong type or a throwing getLoadedAd
        // all give null.
        if (clazz.isInstance(ad)) {
            clazz.cast(ad)
        } else null
    } catch (e: Exception) {
        null
    }
}

fun Activity.getActivityScope() : CoroutineScope {
    return if (this is ComponentActivity) {
        lifecycleScope
    } else {
        // Non-component activities get a new Main scope on each call, which is not cancelled with
        // the activity as lifecycleScope is.
        CoroutineScope(Dispatchers.Main)
    }
}

/** Blur used for the background of a native ad's image. */
object BitmapBlur {
    /** A mutable copy of [bitmap], blurred by the native stack blur. */
    fun blurDefault(context: Context, bitmap: Bitmap): Bitmap =
        bitmap.copy(Bitmap.Config.ARGB_8888, true).also { NativeBlur.stackBlur(it, 10, it.height) }
}

/** The helpers above under the static form (AdsExtension.fn(receiver, …)) that the ad managers use. */
object AdsExtension {
    @JvmStatic fun isAppResumed(): Boolean = app.ads.isAppResumed()
    suspend fun loadNativeAdImage(nativeAd: NativeAd, context: Context): Bitmap? = nativeAd.loadNativeAdImage(context)
    @JvmStatic fun <T : Any> tryCast(provider: AdCacheProvider, clazz: Class<T>): T? = provider.tryCast(clazz)
    fun getActivityScope(activity: Activity): CoroutineScope = activity.getActivityScope()
}
