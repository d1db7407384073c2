package app.config2

import android.content.Context
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import app.ads.revenue.ScreenTracker
import app.analytics4.EventFactory
import app.icon.category.IconCategory
import app.icon.model.IconModel

/**
 * An empty tracker name is sent as the same "null" placeholder used for the other params.
 */
fun currentScreenName(): String = ScreenTracker.getScreenName().ifEmpty { "null" }

/**
 * Build or send failures are logged and swallowed, so analytics never throw into the caller.
 */
fun Context.pushEvent(eventName: String, vararg pairs: Pair<String, Any?>) {
    try {
        EventBundle(eventName, *pairs).send(applicationContext)
    } catch (e: Exception) {
        Log.e("ThemeEvents", "pushThemeEvent: $eventName", e)
    }
}

val IconCategory.categoryLabel: String
    get() = when (id) {
        0 -> "cate_all"
        -1 -> "cate_new"
        else -> normalizeCategory(originalName)
    }

fun normalizeCategory(value: String?): String = when {
    value.isNullOrEmpty() -> "unknown"
    else -> value
}

/**
 * Ids of zero or less count as absent, so primaryId 0 falls back to fallbackId().
 */
fun IconModel.resolveIdOrDefault(): Int = primaryId().takeIf { it > 0 } ?: fallbackId()

// Reports page selections only when they follow a user drag
fun ViewPager2.addPageSelectListener(onSelect: (position: Int) -> Unit) {
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        // Each registration gets its own flag.
        private var userScrolled = false
        override fun onPageScrollStateChanged(state: Int) {
            // Calls to setCurrentItem never enter DRAGGING, so those selections are skipped. The
            // flag clears only at IDLE, so a page settling after a drag still reports.
            if (state == ViewPager2.SCROLL_STATE_IDLE) userScrolled = false
            else if (state == ViewPager2.SCROLL_STATE_DRAGGING) userScrolled = true
        }

        override fun onPageSelected(position: Int) {
            if (userScrolled) onSelect(position)
        }
    })
}

fun Context.sendButtonClick(screenName: String, buttonName: String, value: String? = null) {
    try {
        EventFactory.createCounter()
            .setScreenName(screenName)
            .setButtonName(buttonName)
            .setValue(value ?: "null")
            .build()
            .send(applicationContext)
    } catch (e: Exception) {
        Log.e("ThemeEvents", "eventButtonClick: $buttonName", e)
    }
}

fun Context.sendCategoryClick(categoryName: String?, screenName: String = currentScreenName()) {
    pushEvent(
        "category_click",
        "cate_name" to normalizeCategory(categoryName),
        "screen_name" to screenName
    )
}

fun Context.sendContentClick(
    contentType: String,
    contentId: Int?,
    categoryName: String?,
    screenName: String = currentScreenName()
) {
    pushEvent(
        "content_click",
        "content_type" to contentType,
        "cate_name" to normalizeCategory(categoryName),
        "content_id" to contentId?.toString(),
        "screen_name" to screenName
    )
}

fun Context.sendOverlayShow(screenName: String, overlayName: String, value: String? = null) {
    try {
        EventFactory.createLog()
            .setScreenName(screenName)
            .setOverlayType("dialog")
            .setOverlayName(overlayName)
            .setValue(value ?: "null")
            .build()
            .send(applicationContext)
    } catch (e: Exception) {
        Log.e("ThemeEvents", "eventOverlayShow: $overlayName", e)
    }
}

fun Context.sendErrorShow(screenName: String, errorType: String, isRetryVisible: Boolean) {
    try {
        EventFactory.config()
            .setErrorType(errorType)
            .setScreenName(screenName)
            .setAction(if (isRetryVisible) "try_again" else "null")
            .build()
            .send(applicationContext)
    } catch (e: Exception) {
        Log.e("ThemeEvents", "eventErrorShow: $errorType", e)
    }
}
