/*
 * Records which icon, wallpaper and widget ids have been applied, in private shared preferences
 * with one string set per kind. Ids are stored as decimal strings, so each lookup converts the int
 * first. Wallpaper ids can also be read back as ints. Adding an id reads the stored set, copies
 * it, adds the id and writes the whole set back.
 */
package app.config2

import android.content.Context
import android.content.SharedPreferences

class ThemeAdsPrefs(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("theme_apply_by_ads_prefs", Context.MODE_PRIVATE)

    fun isIconApplied(id: Int): Boolean =
        getIdSet(ADS_APPLIED_ICON_KEY).contains(id.toString())

    fun isWallpaperApplied(id: Int): Boolean =
        getIdSet(ADS_APPLIED_WALLPAPER_KEY).contains(id.toString())

    fun isWidgetApplied(id: Int): Boolean =
        getIdSet(ADS_APPLIED_WIDGET_KEY).contains(id.toString())

    fun addIconId(id: Int) = addIdToPrefs(ADS_APPLIED_ICON_KEY, id.toString())

    fun addWallpaperId(id: Int) = addIdToPrefs(ADS_APPLIED_WALLPAPER_KEY, id.toString())

    fun addWidgetId(id: Int) = addIdToPrefs(ADS_APPLIED_WIDGET_KEY, id.toString())

    fun getWallpaperIds(): Set<Int> =
        getIdSet(ADS_APPLIED_WALLPAPER_KEY).mapNotNullTo(HashSet()) { it.toIntOrNull() }

    private fun addIdToPrefs(key: String, id: String) {
        // A copy is edited because the set returned by getStringSet must not be modified in place.
        val currentSet = getIdSet(key).toMutableSet()
        currentSet.add(id)
        prefs.edit().putStringSet(key, currentSet).apply()
    }

    private fun getIdSet(key: String): Set<String> =
        prefs.getStringSet(key, emptySet()) ?: emptySet()

    companion object {
        private const val ADS_APPLIED_ICON_KEY = "theme_apply_by_ads_icon_ids"
        private const val ADS_APPLIED_WALLPAPER_KEY = "theme_apply_by_ads_wallpaper_ids"
        private const val ADS_APPLIED_WIDGET_KEY = "theme_apply_by_ads_widget_ids"
    }
}
