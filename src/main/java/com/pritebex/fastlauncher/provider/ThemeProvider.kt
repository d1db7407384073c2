/*
 * Exposes the launcher's icon packs, default icon pack choice, wallpaper import and theme widget
 * placement to other apps through a content provider under the authority
 * "<package>.theme.provider". onCreate builds the URI matcher, and query, insert and update branch
 * on its match code, so onCreate must have run before any request is routed. Icon pack rows go
 * through a lazily created IconRepository and come back as cursors with id, name and a JSON data
 * column. Default pack changes are committed to icon pack prefs first, and only then is a
 * "PENDING_APPLY_ICON_PACK" flag written for the launcher. Wallpaper and widget requests hand work
 * to the wallpaper model and the shortcut receiver.
 */
package com.pritebex.fastlauncher.provider

import app.config2.ThemeConfig
import app.theme.applyThemeServerKey

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import config.getIconPackPrefs
import config.parseTheme
import config.toJsonString
import app.widget4.AppWidgetCache
import com.android.launcher3.InstallShortcutReceiver
import com.android.launcher3.LauncherFlags
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem
import com.lanrivio.ralvetra.icon_studio.data.IconRepository
import com.pritebex.fastlauncher.settings.wallpaper.model.WallpaperImageLoader
import com.pritebex.fastlauncher.settings.wallpaper.model.WallpaperModel
import kotlinx.coroutines.runBlocking

class ThemeProvider : ContentProvider() {

    /**
     * Replaced in onCreate; until then every URI matches nothing, so query returns null and insert
     * and update do nothing.
     */
    private var uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private var iconRepository: IconRepository? = null
    private var wallpaperLoader: WallpaperImageLoader? = null
    private var wallpaperModel: WallpaperModel? = null

    /**
     * Lazily creates and caches the repository; a failure is logged and returns null without
     * caching, so the next call tries again.
     */
    private fun getIconRepository(): IconRepository? {
        return iconRepository ?: try {
            context?.applicationContext?.let { IconRepository.getIconRepository(it) }.also {
                iconRepository = it
            }
        } catch (e: Exception) {
            Log.w(TAG, "iconRepository: ", e)
            null
        }
    }

    /**
     * Same lazy pattern as getIconRepository: it returns null while there is no context, and a
     * constructor exception is logged and retried on the next call.
     */
    private fun getWallpaperLoader(): WallpaperImageLoader? {
        return wallpaperLoader ?: try {
            context?.applicationContext?.let {
                WallpaperImageLoader(
                    it
                )
            }.also { wallpaperLoader = it }
        } catch (e: Exception) {
            Log.d(TAG, "wallpaperLoader: ", e)
            null
        }
    }

    private fun getWallpaperModel(): WallpaperModel? {
        return wallpaperModel ?: try {
            context?.applicationContext?.let {
                WallpaperModel(it)
            }.also {
                wallpaperModel = it
            }
        } catch (e: Exception) {
            Log.d(TAG, "wallpaperModel: ", e)
            null
        }
    }


    /**
     * Returning false when there is no context leaves the matcher empty, so no request matches.
     */
    override fun onCreate(): Boolean {
        Log.d(TAG, "Creating...")
        val ctx = context ?: return false
        ThemeConfig.setAuthority(ctx.packageName)
        applyThemeServerKey(ctx)
        val authority = "${ctx.packageName}.theme.provider"
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "icon_pack", MATCH_ICON_PACK)
            addURI(authority, "default_icon_pack_id", MATCH_ICON_DEFAULT_PACK_ID)
            addURI(authority, "wallpaper_pack", MATCH_WALLPAPER_PACK)
            addURI(authority, "theme_widget", MATCH_THEME_WIDGET)
        }
        Log.d(TAG, "Created")
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return when (uriMatcher.match(uri)) {
            MATCH_ICON_PACK -> {
                // sortOrder may carry comma-separated "LIMIT n" and "OFFSET n" parts
                val splits = sortOrder?.split(",")?.map { it.trim() } ?: emptyList()
                // The fixed offsets skip "LIMIT " and "OFFSET ", for example "LIMIT 20, OFFSET 40"
                // gives limit 20 and offset 40; a bare "LIMIT" throws in substring and falls back
                // to -1, meaning no limit.
                val limit: Int = try {
                    splits.find { it.startsWith("LIMIT") }?.substring(6)?.trim()
                        ?.toIntOrNull() ?: -1
                } catch (e: Exception) {
                    -1
                }
                val offset: Int = try {
                    splits.find { it.startsWith("OFFSET") }?.substring(7)?.trim()
                        ?.toIntOrNull() ?: -1
                } catch (e: Exception) {
                    -1
                }

                // selection holds "id=?" followed by the id value as the next part
                val idSplits = selection?.split(" AND ")?.map { it.replace(" ", "") } ?: emptyList()
                // For "id = ? AND 12", spaces are removed and the parts become ["id=?", "12"],
                // giving id 12; a missing value part throws an index error and yields -1.
                val id: Int = try {
                    val idIndex = idSplits.indexOf("id=?")
                    if (idIndex == -1) -1 else idSplits[idIndex + 1].toIntOrNull() ?: -1
                } catch (e: Exception) {
                    -1
                }

                // A given id returns at most one row, and LIMIT and OFFSET are ignored; an unknown
                // id gives an empty cursor.
                if (id != -1) {
                    MatrixCursor(arrayOf("id", "name", "data")).apply {
                        getIconRepository()?.getIconModel(id)?.let { addRow(arrayOf(it.id, it.name, toJsonString(it))) }
                    }
                } else {
                    val allData = getIconRepository()?.getAllIcons() ?: emptyList()
                    // takeLast(size - offset) drops the first offset items, for example 10 icons
                    // with offset 3 keep the last 7; an offset equal to the size also gives an
                    // empty list.
                    val offsetData = if (offset == -1) allData else {
                        if (offset > allData.size) emptyList() else allData.takeLast(allData.size - offset)
                    }
                    val limitData = if (limit == -1) offsetData else {
                        if (limit >= offsetData.size) offsetData else offsetData.take(limit)
                    }
                    MatrixCursor(arrayOf("id", "name", "data")).apply {
                        for (data in limitData) {
                            addRow(arrayOf(data.id, data.name, toJsonString(data)))
                        }
                    }
                }
            }

            // Always one row; -1 when there is no context, no prefs or no stored value.
            MATCH_ICON_DEFAULT_PACK_ID -> {
                val default = context
                    ?.let { ctx -> getIconPackPrefs(ctx)?.getInt(PROP_REFERENCE_DEFAULT_ICON_ID, -1) }
                    ?: -1
                MatrixCursor(arrayOf("id")).apply { addRow(arrayOf(default)) }
            }

            else -> null
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        when (uriMatcher.match(uri)) {
            MATCH_ICON_PACK -> {
                // The "data" value is JSON parsed into a theme bean; unparseable or missing data
                // falls through to the null return.
                val data = values?.getAsString("data")
                val bean = data?.let { parseTheme(it) }
                if (bean != null) {
                    // The id is forced to 0 and the update time stamped to now; the returned URI
                    // ends with the id that saveIcon returns.
                    val insertId = getIconRepository()?.saveIcon(
                        bean.copy(id = 0, updatedTime = System.currentTimeMillis())
                    )
                    if (insertId != null) {
                        return Uri.withAppendedPath(uri, insertId.toString())
                    }
                }
            }

            MATCH_ICON_DEFAULT_PACK_ID -> {
                val id = values?.getAsInteger("id") ?: -1
                val withWallpaper = values?.getAsBoolean("with_wallpaper") ?: false
                // commit is synchronous and reports success, so the pending flag below is written
                // only after the new default id is stored.
                val isSaveToPrefs = context?.let { ctx ->
                    getIconPackPrefs(ctx)?.edit()
                        ?.putInt(PROP_REFERENCE_DEFAULT_ICON_ID, id)?.commit()
                } ?: false
                if (isSaveToPrefs) {
                    // The flag value joins the id and wallpaper choice, for example "7|true".
                    LauncherFlags.getPrefs(context)
                        .edit()
                        .putString("PENDING_APPLY_ICON_PACK", "$id|$withWallpaper")
                        .apply()
                    return Uri.withAppendedPath(uri, id.toString())
                }
            }

            MATCH_WALLPAPER_PACK -> {
                val wallpaperPath = values?.getAsString("path")
                if (!wallpaperPath.isNullOrEmpty()) {
                    val wallpaperLoader = getWallpaperLoader()
                    // Loads the image at the given path on the calling thread; a null bitmap ends
                    // the request with a null return.
                    val bitmap = wallpaperLoader?.loadWallpaperBlocking(wallpaperPath)
                    if (bitmap != null) {
                        val model = LockScreenItem()
                        // Blocks the calling thread until the save finishes; a missing model gives
                        // -1, which fails the check below.
                        val insertId = runBlocking {
                            getWallpaperModel()?.saveWallpaper(model, bitmap) ?: -1L
                        }
                        if (insertId > 0) {
                            // The saved row id is copied into the item before it is set as
                            // default, and the URI ends with "success" only if that call returns
                            // true.
                            model.lockId = insertId
                            val isSet = runBlocking {
                                getWallpaperModel()?.setDefaultWallpaper(model, bitmap)
                            }
                            if (isSet == true) {
                                return Uri.withAppendedPath(uri, "success")
                            }
                        }
                    }
                }
            }

            MATCH_THEME_WIDGET -> {
                val id = values?.getAsInteger("id") ?: -1
                val size = values?.getAsString("widgetSize")
                // Without a size nothing happens; with one, a negative id returns null at once.
                if (size != null) {
                    if (id < 0) return null
                    // Only the sizes 2x2, 4x2 and 4x4 are accepted; any other string leaves
                    // widgetId null and the request returns null.
                    val widgetId = when (size) {
                        "2x2" -> 22
                        "4x2" -> 23
                        "4x4" -> 24
                        else -> null
                    }
                    if (widgetId != null) {
                        // If no provider is found for the widget, null is returned and nothing is
                        // queued; otherwise the workspace is refreshed so the queued widget is
                        // placed, and the URI ends with the theme id.
                        return context?.let { ctx ->
                            val providerInfo = AppWidgetCache.findProviderForWidget(ctx, widgetId)
                            if (providerInfo != null) {
                                InstallShortcutReceiver.queueThemeWidget(
                                    providerInfo,
                                    AppWidgetCache.getIdForWidgetId(ctx, providerInfo.customId),
                                    id,
                                    ctx
                                )
                                LauncherFlags.refreshWorkspace(ctx)
                                Uri.withAppendedPath(uri, id.toString())
                            } else null
                        }
                    }
                }
            }
        }
        // Reached by every unmatched URI and every failed branch, so callers see null as failure.
        return null
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        var result = 0
        when (uriMatcher.match(uri)) {
            MATCH_ICON_PACK -> {
                val data = values?.getAsString("data")
                val bean = data?.let { parseTheme(it) }
                // A null bean also passes this check, but then bean?.let yields null and result
                // stays 0; a parsed bean with id 0 is skipped.
                if (bean?.id != 0) {
                    val insertId = bean?.let {
                        // Unlike insert, the bean keeps its own id and only the update time is
                        // replaced.
                        getIconRepository()?.saveIcon(it.copy(updatedTime = System.currentTimeMillis()))
                    }
                    if (insertId != null) {
                        result = 1
                    }
                }
            }

            // Mirrors the insert branch, but reports success as a count of 1 instead of a URI.
            MATCH_ICON_DEFAULT_PACK_ID -> {
                val id = values?.getAsInteger("id") ?: -1
                val withWallpaper = values?.getAsBoolean("with_wallpaper") ?: false
                val isSaveToPrefs = context?.let { ctx ->
                    getIconPackPrefs(ctx)?.edit()
                        ?.putInt(PROP_REFERENCE_DEFAULT_ICON_ID, id)?.commit()
                } ?: false
                if (isSaveToPrefs) {
                    LauncherFlags.getPrefs(context)
                        .edit()
                        .putString("PENDING_APPLY_ICON_PACK", "$id|$withWallpaper")
                        .apply()
                    result = 1
                }
            }
        }
        return result
    }

    companion object {
        private const val TAG = "ThemeProvider"
        private const val PROP_REFERENCE_DEFAULT_ICON_ID = "reference_default_icon_id"
        /**
         * Match codes returned by the URI matcher for the four registered paths.
         */
        private const val MATCH_ICON_PACK = 1
        private const val MATCH_ICON_DEFAULT_PACK_ID = 2
        private const val MATCH_WALLPAPER_PACK = 3
        private const val MATCH_THEME_WIDGET = 4
    }
}
