/*
 * Sends theme analytics events through extension functions on Context. Each sending function
 * builds its payload and sends it with the application context, logging an exception instead of
 * passing it on. Category names and missing values are normalized to fixed text such as "unknown"
 * or "null" before sending. The default screen name comes from a shared tracker and is read when
 * each call is made. A ViewPager2 helper narrows page changes down to those that follow a drag.
 */
package app.config2

import android.content.Context
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import app.ads.revenue.ScreenTracker
import app.analytics4.EventFactory
import app.icon.category.IconCategory
import app.icon.model.IconModel

/**
 * An empty tracked name is reported as the text "null".
 */
fun currentScreenName(): String = ScreenTracker.screenName.ifEmpty { "null" }

fun Context.pushEvent(eventName: String, vararg pairs: Pair<String, Any?>) {
    try {
        EventBundle(eventName, *pairs).send(applicationContext)
    } catch (e: Exception) {
        // An exception while building or sending is logged and does not reach the caller.
        Log.e("ThemeEvents", "pushThemeEvent: $eventName", e)
    }
}

val IconCategory.categoryLabel: String
    get() = when (id) {
        // Ids 0 and -1 map to the all and new tabs. Any other id reports the category's original
        // name, or "unknown" when that name is null or empty.
        0 -> "cate_all"
        -1 -> "cate_new"
        else -> normalizeCategory(originalName)
    }

/**
 * Null and empty both map to "unknown". Any other text passes through unchanged, blank text
 * included.
 */
fun normalizeCategory(value: String?): String = when {
    value.isNullOrEmpty() -> "unknown"
    else -> value
}

/**
 * Ids of zero or less count as absent, so a server id of 0 (or the -1 of a local pack) falls back
 * to the local row id.
 */
fun IconModel.resolveIdOrDefault(): Int = serverId.takeIf { it > 0 } ?: id

// Reports page selections only when they follow a user drag
fun ViewPager2.addPageSelectListener(onSelect: (position: Int) -> Unit) {
    // Each call adds another callback with its own flag, so registering twice reports each
    // selection twice.
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        // The flag is set when a drag starts and cleared only when scrolling goes idle. A settle
        // after a fling therefore still counts as user-driven, while a setCurrentItem started from
        // idle does not.
        private var userScrolled = false
        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) userScrolled = false
            else if (state == ViewPager2.SCROLL_STATE_DRAGGING) userScrolled = true
        }

        override fun onPageSelected(position: Int) {
            if (userScrolled) onSelect(position)
        }
    })
}

/**
 * Sends a counter event for a button; a null value is sent as the text "null".
 */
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
    // A null content id goes in as a null value, which EventBundle stores as "null". A real id is
    // sent as a string, not a long, because it is converted before it reaches EventBundle.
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
        // Every overlay event is tagged with the overlay type "dialog", whatever the overlay.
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

fun Context.sendCollectionClick(collectionName: String?) {
    // Collections reuse the content-click event, with type "collection" and no id.
    sendContentClick("collection", null, collectionName)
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

/**
 * The same events for callers that name the file: each member hands on to the function above.
 */
object ThemeEvents {
    fun getScreenName(): String = currentScreenName()

    fun pushEvent(context: Context, eventName: String, vararg pairs: Pair<String, Any?>) =
        context.pushEvent(eventName, *pairs)

    fun categoryLabel(category: IconCategory): String = category.categoryLabel

    /**
     * The name is fully qualified so that the call reaches the top-level function instead of
     * calling this member again.
     */
    fun normalizeCategory(value: String?): String = app.config2.normalizeCategory(value)

    fun resolveIdOrDefault(model: IconModel): Int = model.resolveIdOrDefault()

    fun addPageSelectListener(pager: ViewPager2, onSelect: (position: Int) -> Unit) =
        pager.addPageSelectListener(onSelect)

    fun sendButtonClick(context: Context, screen: String, id: String, message: String? = null) =
        context.sendButtonClick(screen, id, message)

    /**
     * Same as sendButtonClick with no value, so the value is sent as "null".
     */
    fun logClick(context: Context, screen: String, id: String) = context.sendButtonClick(screen, id)

    fun sendCategoryClick(context: Context, label: String?, screen: String = currentScreenName()) =
        context.sendCategoryClick(label, screen)

    fun sendContentClick(
        context: Context, route: String, id: Int?, category: String?, screen: String = currentScreenName()
    ) = context.sendContentClick(route, id, category, screen)

    fun sendCollectionClick(context: Context, name: String?) = context.sendCollectionClick(name)

    fun sendOverlayShow(context: Context, screen: String, id: String, message: String? = null) =
        context.sendOverlayShow(screen, id, message)

    /**
     * Popup views are logged as the same dialog overlay event.
     */
    fun sendPopupView(context: Context, screen: String, id: String, message: String? = null) =
        context.sendOverlayShow(screen, id, message)

    /**
     * The category becomes the overlay name, so screen views are logged as dialog overlays with no
     * value.
     */
    fun sendScreenView(context: Context, screen: String, category: String) =
        context.sendOverlayShow(screen, category)

    fun sendErrorShow(context: Context, screenName: String, errorType: String, isRetry: Boolean) =
        context.sendErrorShow(screenName, errorType, isRetry)
}
