/*
 * Pages through themes, using a page from ThemePreloader when one is available and otherwise
 * querying the API with category, language and page filters. An optional delay is launched in
 * parallel with the fetch and joined before the result is built. Entries become MyTheme items. For
 * categoryId 0 on page 1 with a non-empty list, a random item and a top-theme marker are spliced
 * in around the first themes.
 */
package com.lanrivio.ralvetra.theme_pack.data.source

import app.analytics3.AnalyticsCore
import android.content.Context
import android.util.Log
import app.ralvetra.api.ThemeApi
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import counter.ThemePreloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.paging3.BasePagingSource
import app.wallpaper.util.copyWithData
import app.wallpaper.util.getListSpanCount

/**
 * categoryId -1 asks for new themes, 0 adds header items on page 1, and a positive value is sent
 * as the category.
 */
class ThemePagingSource(
    private val appContext: Context,
    private val categoryId: Int = -1,
    private val themeApi: ThemeApi,
    private val delayMillis: Long = 0L,
    private val nativeCacheKey: String = "theme_packs",
    private val shuffleEnabled: Boolean
) : BasePagingSource<ThemeItem>() {

    private val themeIndex = appContext.getListSpanCount()

    override suspend fun loadPage(pageIndex: Int): BaseResponse<List<ThemeItem>>? {
        val delayJob: Job? = if (delayMillis > 0) {
            // The delay runs alongside the fetch, so a load takes at least delayMillis ms.
            CoroutineScope(currentCoroutineContext()).launch { delay(delayMillis) }
        } else null

        // A non-null preloader result skips the network call. categoryIds is sent only when
        // positive and isNew only for -1, so categoryId 0 sends neither filter.
        val response = ThemePreloader.fetchPreview(pageIndex, categoryId) ?: themeApi.getAllThemes(
            categoryIds = categoryId.takeIf { it > 0 },
            lang = appContext.resources.configuration.locale.language,
            page = pageIndex,
            isNew = if (categoryId == -1) 1 else null,
        )

        if (AnalyticsCore.getInstance().isActive()) {
            Log.d("ThemePagingSource", "load: ${response?.data}")
        }

        // Joining after the fetch keeps the wait concurrent; if the fetch took longer than
        // delayMillis, this returns at once.
        delayJob?.join()

        // A null response returns null, and null data stays null in the copied response.
        return response?.copyWithData(
            (response.data as List<ThemeResponse>?)?.map<ThemeResponse, ThemeItem> { ThemeItem.MyTheme(it) }
                ?.let { list ->
                    if (categoryId == 0 && pageIndex == 1 && list.isNotEmpty()) {
                        // Example: with shuffle on and 5 themes, pivot is 1, giving ItemRandom,
                        // theme0, TopTheme, theme1 to theme4. With shuffle off, pivot is 2. With a
                        // single theme, pivot is clamped to 1 and the tail subList is empty.
                        val pivot = (if (shuffleEnabled) 1 else 2).coerceAtMost(list.size)
                        buildList {
                            add(ThemeItem.ItemRandom)
                            addAll(list.subList(0, pivot))
                            add(ThemeItem.TopTheme)
                            addAll(list.subList(pivot, list.size))
                        }
                    } else {
                        // Other categories, later pages and empty lists pass through unchanged.
                        list
                    }
                })
    }
}
