/*
 * Holds theme settings in a process-wide singleton, with plain getters and setters and no
 * validation. Values start from the defaults here in each new process. The content URI and the
 * wallpaper cache key are built from the current settings each time they are requested.
 */
package app.config2

import android.net.Uri

object ThemeConfig {

    private var authority: String = "com.example.homeapp"
    private var useDefault: Boolean = false
    private var gridSize: Int = 3
    private var spanCount: Int = 1
    private var columnCount: Int = 3
    private var pageSize: Int = 2
    private var cachedCount: Int = 0
    private var customAuthority: String? = null

    fun getAuthority(): String = authority
    /**
     * A non-null custom authority takes precedence over the base one.
     */
    fun getActiveAuthority(): String = customAuthority ?: authority
    fun getGridSize(): Int = gridSize
    fun getSpanCount(): Int = spanCount
    fun getColumnCount(): Int = columnCount
    fun getPageSize(): Int = pageSize
    fun isUseDefault(): Boolean = useDefault
    fun getCachedCount(): Int = cachedCount

    fun setAuthority(value: String) { authority = value }
    fun setGridSize(value: Int) { gridSize = value }
    fun setSpanCount(value: Int) { spanCount = value }
    fun setColumnCount(value: Int) { columnCount = value }
    fun setPageSize(value: Int) { pageSize = value }
    fun setUseDefault(value: Boolean) { useDefault = value }
    fun setCachedCount(value: Int) { cachedCount = value }

    fun getThemeUri(): Uri = Uri.parse("content://${getAuthority()}.theme.provider")
    fun getWallpaperDetailsKey(wallpaperId: Int, isCategoryAll: Boolean = isUseDefault()): String =
        if (isCategoryAll) "wallpaper_details" else "wallpaper_details_$wallpaperId"
}
