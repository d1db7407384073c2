/*
 * Small helpers for the gallery screens: suspending fade animations, ARGB colour blending, date,
 * time and duration formatting, remote config lookups, system bar styling, text styling and a
 * MediaStore write request. The fade helpers suspend the calling coroutine until the view's
 * animation ends or is cancelled, and they report which of the two happened. The date helpers
 * compare Calendar day indices to choose a yesterday or today label before falling back to a
 * formatted date.
 */
package app.media.util

import ads.provider.AppConfig
import android.animation.Animator
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.MediaStore.Images
import android.provider.MediaStore.Video
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import com.pritebex.fastlauncher.R.string as Strings
import app.ui.R
import app.ui.getYesterday
import app.ui.toDayIndex
import com.hk.draberex.ads.provider.common.isDarkTheme
import gallery.model.GalleryModel
import gallery.model.MediaType
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.Calendar
import java.util.Date

/**
 * Returns true when the fade to transparent completes. Returns false if it is cancelled, or at
 * once if the view is not visible. Either animation outcome leaves the view GONE with alpha 0.
 */
suspend fun View.fadeOutAndHide():Boolean = suspendCoroutine { cont ->
    if (this.isVisible) {
        // onAnimationEnd is also delivered after onAnimationCancel; resume only once
        var resumed = false
        this.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@fadeOutAndHide.visibility = View.GONE
                if (!resumed) {
                    resumed = true
                    cont.resume(true)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                this@fadeOutAndHide.visibility = View.GONE
                if (!resumed) {
                    resumed = true
                    cont.resume(false)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }


        })
    } else cont.resume(false)

}

/**
 * Returns false without animating when the view is already visible. Otherwise it returns true when
 * the fade to full opacity completes and false if it is cancelled.
 */
suspend fun View.fadeInAndShow(): Boolean = suspendCoroutine { cont ->
    if (this.isVisible) cont.resume(false)
    else {
        // The view is made visible at alpha 0 before animating, so it starts transparent instead
        // of showing at whatever alpha it had before.
        this.visibility = View.VISIBLE
        this.alpha = 0f
        // onAnimationEnd is also delivered after onAnimationCancel; resume only once
        var resumed = false
        this.animate().alpha(1f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!resumed) {
                    resumed = true
                    cont.resume(true)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (!resumed) {
                    resumed = true
                    cont.resume(false)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }


        })
    }
}

// Interpolates every ARGB channel from c0 towards c1 by the ratio f
fun blend(c0: Int, c1: Int, f: Float): Int {
    val ratio1 = f
    val a0 = Color.alpha(c0)
    val r0 = Color.red(c0)
    val g0 = Color.green(c0)
    val b0 = Color.blue(c0)
    val a1 = Color.alpha(c1)
    val r1 = Color.red(c1)
    val g1 = Color.green(c1)
    val b1 = Color.blue(c1)
    // Each channel moves linearly and toInt truncates the result. For example, alpha 0 blended
    // towards 255 with f 0.5 gives 127.5, which becomes 127. An f of 0 returns c0, and an f of 1
    // returns c1.
    val a = a0 + (a1 - a0) * ratio1
    val r = r0 + (r1 - r0) * ratio1
    val g = g0 + (g1 - g0) * ratio1
    val b = b0 + (b1 - b0) * ratio1
    return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
}

@JvmName("formatRelativeDateOf")
fun formatRelativeDate(context: Context, timestamp: Long): String = context.formatRelativeDate(timestamp)

/**
 * Yesterday is checked before today. Other dates in the current year, including future ones, use
 * the "dd MMM" pattern. Dates in other years add the year. The patterns use the default locale and
 * time zone.
 */
fun Context.formatRelativeDate(timestamp: Long): String{
    val date = Calendar.getInstance()
    val today = Calendar.getInstance()
    date.timeInMillis = timestamp
    return when {
        today.getYesterday().toDayIndex() == date.toDayIndex() -> getString(R.string.yesterday)
        today.toDayIndex() == date.toDayIndex() -> getString(Strings.today)
        today.get(Calendar.YEAR) == date.get(Calendar.YEAR) -> SimpleDateFormat("dd MMM").format(Date(timestamp))
        else -> SimpleDateFormat("dd MMM yyyy").format(Date(timestamp))
    }
}

fun formatTime(timestamp: Long): String{
    return SimpleDateFormat("HH:mm").format(Date(timestamp))
}

/**
 * Converts the timestamp to the same day index that the relative date helpers compare, so it can
 * serve as a key for grouping items by calendar day.
 */
fun dayKey(timestamp: Long): Int{
    val date = Calendar.getInstance()
    date.timeInMillis = timestamp
    return date.toDayIndex()
}

/**
 * Reads the value stored under this key from AppConfig, passing 4 as the default, and narrows the
 * Long to Int.
 */
fun getGalleryType(): Int {
    return AppConfig.getInstance().getLong("type_native_gallery", 4L).toInt()
}

fun getPhotoDetailType(): Int {
    return AppConfig.getInstance().getLong("type_native_photo_detail", 4L).toInt()
}

@JvmName("formatDurationOf")
fun formatDuration(duration: Int): String = duration.formatDuration()

/**
 * The value is taken as milliseconds. For example, 125000 gives 2 minutes and 5 seconds, printed
 * as "2:05". Minutes never roll over into hours, so one hour prints as "60:00".
 */
fun Int.formatDuration(): String {
    val minutes = this / 60000
    val seconds = (this % 60000) / 1000
    val secondsText = if (seconds < 10) "0$seconds" else seconds.toString()
    return "$minutes:$secondsText"
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED
}

@JvmName("formatDateTimeOf")
fun formatDateTime(context: Context, timestamp: Long): String = context.formatDateTime(timestamp)

/**
 * Joins a day label (yesterday, today or "dd/MM/yyyy") with 24-hour time, separated by " - ".
 */
fun Context.formatDateTime(timestamp: Long): String{
    val cal = Calendar.getInstance()
    val today = Calendar.getInstance()
    cal.timeInMillis = timestamp
    val time = Date(timestamp)
    val day = when {
        today.getYesterday().toDayIndex() == cal.toDayIndex() -> getString(R.string.yesterday)
        today.toDayIndex() == cal.toDayIndex() -> getString(Strings.today)
        else -> SimpleDateFormat("dd/MM/yyyy").format(time)
    }
    val hour = SimpleDateFormat("HH:mm").format(time)
    return "$day - $hour"
}

/**
 * color is a colour resource id resolved through getColor. isLight defaults to the opposite of the
 * dark theme. After the helpers apply the colour, both bars are set to transparent, and the layout
 * flags let content draw behind them.
 */
fun Activity.applySystemBarStyle(color: Int, isLight: Boolean = !this.isDarkTheme()){
    val backgroundColor = getColor(color)
    setStatusBarColor(backgroundColor)
    setNavigationBarColor(backgroundColor)
    setLightNavigationBar(isLight)
    setLightStatusBar(isLight)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
    // Display cutout modes exist only from API 28, and SHORT_EDGES lets content extend into
    // cutouts on the short edges.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

fun TextView.setTextColorRes(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

fun TextView.setTextSizeRes(@DimenRes dimenRes: Int) {
    // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX and is not
    // scaled a second time.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(dimenRes))
}

fun Activity.setLightStatusBar(isLight: Boolean) {
    // Does nothing when the activity has no window.
    window?.let { WindowCompat.getInsetsController(it, it.decorView) }
        ?.isAppearanceLightStatusBars = isLight
}

@Suppress("DEPRECATION")
fun Activity.setNavigationBarColor(color: Int) {
    window?.navigationBarColor = color
}

fun Activity.setLightNavigationBar(isLight: Boolean) {
    window?.let { WindowCompat.getInsetsController(it, it.decorView) }
        ?.isAppearanceLightNavigationBars = isLight
}

@Suppress("DEPRECATION")
fun Activity.setStatusBarColor(color: Int) {
    window?.statusBarColor = color
}

/**
 * Builds a content URI for each item by appending its id to the photo or video collection. Any
 * type other than PHOTO is treated as video.
 */
fun ContentResolver.createWriteIntentSender(medias: List<GalleryModel>): IntentSenderRequest {
    val media =  medias.map { media ->
        Uri.withAppendedPath(
            if (media.mediaType == MediaType.PHOTO) Images.Media.EXTERNAL_CONTENT_URI else Video.Media.EXTERNAL_CONTENT_URI,
            media.mediaId.toString(),
        )
    }
    // MediaStore.createWriteRequest needs API 30 or later. The returned request is meant to be
    // launched through an activity result launcher so the user can grant write access to all the
    // items at once.
    return IntentSenderRequest.Builder(MediaStore.createWriteRequest(this, media)).build()
}
