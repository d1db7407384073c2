/*
 * Collects analytics for applying a theme's icons, widgets and wallpaper and pushes them through
 * ThemeEvents. The companion's sendStartEvent runs first, bumping a per-theme counter in
 * SharedPreferences that a tracker built afterwards reads back as apply_all_index. The tracker
 * then sends per-part click, apply and unlock events while counting applies, successes and unlocks
 * and timing each part between tab switches. reportApplyEnd sends one summary with those totals.
 */
package com.lanrivio.ralvetra.theme_pack.apply

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import app.config2.ThemeEvents

internal class ThemeApplyTracker(
    private val appContext: Context,
    private val theme: ThemeResponse,
    private val fallbackCategoryName: String?
) {

    /**
     * The click event sends shortName, unlock requests send pluralName and eventName as
     * content_type and placement, and the other events send contentType and placement.
     */
    enum class ApplyPart(
        val shortName: String,
        val pluralName: String,
        val contentType: String,
        val placement: String,
        val eventName: String,
    ) {
        ICON(
            shortName = "icon",
            pluralName = "icons",
            contentType = "icons",
            placement = "theme_icon",
            eventName = "theme_apply_icon",
        ),
        WIDGET(
            shortName = "widget",
            pluralName = "widget",
            contentType = "widget",
            placement = "theme_widget",
            eventName = "theme_apply_widget",
        ),
        WALLPAPER(
            shortName = "wall",
            pluralName = "wallpaper",
            contentType = "wallpapers",
            placement = "theme_wallpaper",
            eventName = "theme_apply_wallpaper",
        )
    }

    private var applyCount = 0
    private var unlockCount = 0
    private var applySuccessCount = 0
    /**
     * Reads the counter sendStartEvent stored for this theme; coerceAtLeast turns a missing or
     * zero value into 1.
     */
    private val applyAllIndex = ApplyHelper.openPrefs(appContext)
        .getInt(ApplyHelper.indexKey(theme.id), 0).coerceAtLeast(1)
    private var currentPart: ApplyPart? = null
    private var partStartTime = 0L
    /**
     * Null entries and widgets whose id is null or not positive are dropped, so they never appear
     * in content ids or category lookups.
     */
    private val widgets = theme.widgets?.filterNotNull()?.filter { (it.id ?: 0) > 0 } ?: emptyList()
    private val categoryName = ApplyHelper.resolveCategory(theme, fallbackCategoryName)
    private val durationByPart = mutableMapOf<ApplyPart, Long>()

    /**
     * Prefers the part's own category name and falls back to the theme-level one; a widget whose
     * categories are [null, "Clock"] gives "Clock", an unknown widgetId falls back, and WALLPAPER
     * always falls back.
     */
    private fun categoryNameFor(part: ApplyPart, widgetId: Int?): String? {
        val rawName = when (part) {
            ApplyPart.ICON -> theme.iconPack?.category?.name
            ApplyPart.WIDGET -> widgets.find { it.id == widgetId }?.category?.firstNotNullOfOrNull { it?.name }
            ApplyPart.WALLPAPER -> null
        }
        return ThemeEvents.normalizeCategory(listOf(rawName, categoryName).firstOrNull { !it.isNullOrEmpty() })
    }

    /**
     * With no widgetId, WIDGET joins every kept widget id, so ids 3 and 7 give "3,7"; an empty
     * result for any part is sent as the text "null".
     */
    private fun contentIdFor(part: ApplyPart, widgetId: Int?): String = when (part) {
        ApplyPart.ICON -> theme.iconPack?.id?.toString().orEmpty()
        ApplyPart.WIDGET -> widgetId?.toString() ?: widgets.mapNotNull { it.id }.joinToString(",")
        ApplyPart.WALLPAPER -> theme.wallpaper?.id?.toString().orEmpty()
    }.ifEmpty { "null" }

    private fun sendPartEvent(
        shortAction: String,
        contentType: String,
        placement: String,
        part: ApplyPart,
        widgetId: Int?,
        vararg extraParams: Pair<String, Any?>
    ) {
        val baseParams = listOf(
            "content_type" to contentType,
            "content_id" to contentIdFor(part, widgetId),
            "cate_name" to categoryNameFor(part, widgetId),
            "placement" to placement
        )
        ThemeEvents.pushEvent(appContext, shortAction, *(baseParams + extraParams.toList()).toTypedArray())
    }

    /**
     * Counts every apply attempt whatever its outcome; this becomes apply_index, while successes
     * are counted in recordApplyStatus.
     */
    fun recordApply(part: ApplyPart, widgetId: Int?) {
        applyCount++
        sendPartEvent("item_apply", part.contentType, part.placement, part, widgetId)
    }

    fun recordApplyStatus(part: ApplyPart, success: Boolean, widgetId: Int? = null) {
        if (success) applySuccessCount++
        sendPartEvent("item_apply_status", part.contentType, part.placement, part, widgetId,
            "apply_status" to if (success) 1 else 0)
    }

    /**
     * Durations include the time of the part still shown when this is called.
     */
    fun reportApplyEnd(iconStatus: String?, wallStatus: String?, widgetStatus: String?) {
        ThemeEvents.pushEvent(appContext, "end_apply_theme",
            "apply_index" to applyCount,
            "apply_all_index" to applyAllIndex,
            "content_type" to "theme",
            "content_id" to theme.id.toString(),
            "cate_name" to ThemeEvents.normalizeCategory(categoryName),
            "icon_status" to iconStatus,
            "wall_status" to wallStatus,
            "widget_status" to widgetStatus,
            "apply_cnt" to applySuccessCount,
            "unlock_cnt" to unlockCount,
            "icon_duration" to totalDuration(ApplyPart.ICON),
            "wall_duration" to totalDuration(ApplyPart.WALLPAPER),
            "widget_duration" to totalDuration(ApplyPart.WIDGET)
        )
    }

    private fun storedDuration(part: ApplyPart) = durationByPart[part] ?: 0L

    /**
     * Adds the shown part's running time to what was banked before, so reading it does not stop
     * the clock.
     */
    private fun totalDuration(part: ApplyPart): Long {
        val currentRunning = if (currentPart == part) SystemClock.elapsedRealtime() - partStartTime else 0L
        return storedDuration(part) + currentRunning
    }

    /**
     * Banks the previous part's time before switching: ICON at 1000 ms, then WALLPAPER at 4000,
     * stores 3000 for ICON; ICON again at 6000 restarts its clock, so an end report at 7000 gives
     * 4000.
     */
    fun onPartClick(part: ApplyPart) {
        currentPart?.let { durationByPart[it] = totalDuration(it) }
        currentPart = part
        partStartTime = SystemClock.elapsedRealtime()
        sendPartEvent("item_click", part.shortName, part.placement, part, null)
    }

    fun recordUnlock(part: ApplyPart, widgetId: Int?) {
        sendPartEvent("item_unlock", part.pluralName, part.eventName, part, widgetId)
    }

    fun recordUnlockStatus(part: ApplyPart, success: Boolean, widgetId: Int? = null) {
        if (success) unlockCount++
        sendPartEvent("item_unlock_status", part.contentType, part.placement, part, widgetId,
            "unlock_status" to if (success) 1 else 0)
    }

    /** The part's tab was opened. */
    fun selectPart(part: ApplyPart) = onPartClick(part)

    /** An apply of the part starts. */
    fun startPart(part: ApplyPart, widgetId: Int? = null) = recordApply(part, widgetId)

    /** The part's rewarded ad was watched: the part is unlocked. */
    fun setPartState(part: ApplyPart, widgetId: Int? = null) = recordUnlockStatus(part, true, widgetId)

    /** A locked part's unlock is asked for; its outcome is reported by [setPartState]. */
    fun lockPart(part: ApplyPart, unlocked: Boolean, widgetId: Int? = null) {
        // Sends item_unlock only while the part is still locked; an already unlocked part sends
        // nothing.
        if (!unlocked) recordUnlock(part, widgetId)
    }

    /** An apply of the part ended. */
    fun finishPart(part: ApplyPart, success: Boolean, widgetId: Int? = null) = recordApplyStatus(part, success, widgetId)

    /**
     * Holds the per-theme counter shared by the start event and any tracker; track is the same
     * call as sendStartEvent.
     */
    companion object ApplyHelper {
        fun track(context: Context, theme: ThemeResponse, cname: String?) = sendStartEvent(context, theme, cname)

        private fun indexKey(id: Int) = "apply_all_index_$id"
        private fun openPrefs(context: Context): SharedPreferences =
            context.getSharedPreferences("theme_apply_event", Context.MODE_PRIVATE)

        private fun resolveCategory(theme: ThemeResponse, fallback: String?): String? =
            listOf(fallback, theme.category?.name).firstOrNull { !it.isNullOrEmpty() }

        fun sendStartEvent(context: Context, theme: ThemeResponse, fallbackCategoryName: String?) {
            val prefs = openPrefs(context)
            // The counter rises by one per start, e.g. from 2 to 3; apply() updates the in-memory
            // prefs at once, so a tracker built right afterwards reads 3 while the disk write
            // finishes in the background.
            val allIndex = prefs.getInt(indexKey(theme.id), 0) + 1
            prefs.edit().putInt(indexKey(theme.id), allIndex).apply()
            // apply_index is 0 here; the end event reports the tracker's applyCount instead.
            ThemeEvents.pushEvent(context, "start_apply_theme",
                "apply_index" to 0,
                "apply_all_index" to allIndex,
                "content_type" to "theme",
                "content_id" to theme.id.toString(),
                "cate_name" to ThemeEvents.normalizeCategory(resolveCategory(theme, fallbackCategoryName))
            )
        }
    }
}
