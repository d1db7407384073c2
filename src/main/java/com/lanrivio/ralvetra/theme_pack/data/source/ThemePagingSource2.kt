/*
 * Loads one page of theme suggestions for a category from the API and turns it into preview list
 * items, with native ad slots placed among the themes. An optional minimum delay runs alongside
 * the request, so a page that comes back fast is still not returned before delayMillis has passed.
 * Themes without thumbnails are dropped before ads are placed, so ad positions are worked out on
 * the filtered index. copyWithData keeps the response's other fields and swaps in the built list.
 */
package com.lanrivio.ralvetra.theme_pack.data.source

import app.analytics3.AnalyticsCore
import android.content.Context
import android.util.Log
import app.ralvetra.api.ThemeApi
import app.banner.AdSize2
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemePreviewItem
import app.config2.addWidgetIfNeeded
import app.config2.getLocaleLanguage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import app.paging3.BasePagingSource
import app.wallpaper.util.copyWithData
import app.wallpaper.util.getColumnCount

class ThemePagingSource2(
    private val appContext: Context,
    private val categoryId: Int,
    private val apiService: ThemeApi,
    private val delayMillis: Long
) : BasePagingSource<ThemePreviewItem>() {

    private val columns = appContext.getColumnCount()

    override suspend fun loadPage(page: Int): BaseResponse<List<ThemePreviewItem>>? {
        // The delay starts before the request so the two waits overlap: a 500 ms delay with a 300
        // ms request takes about 500 ms in all, not 800 ms.
        val delayDeferred = if (delayMillis > 0) CoroutineScope(currentCoroutineContext()).async {
            delay(delayMillis)
        } else {
            null
        }

        val response = apiService.getSuggestionTheme(
            categoryId,
            page = page,
            lang = appContext.getLocaleLanguage() ?: "en"
        )

        if (AnalyticsCore.getInstance().isLoggingEnabled())
            Log.d("WallpaperPagingSource", "load: ${response?.data}")

        delayDeferred?.await() // Đợi delay nếu có

        // The delay has already been awaited here, so a null response also waits the full delay
        // before returning null.
        response ?: return null

        val items = response.data?.let { navPage ->
            navPage
                .filter { it.thumbs != null }
                .flatMapIndexed { index, theme ->
                    buildList<ThemePreviewItem> {
                        // addWidgetIfNeeded decides whether a native slot goes before this theme,
                        // using the page, the index after filtering and the grid column count.
                        addWidgetIfNeeded(page, index, columns) { pos ->
                            ThemePreviewItem.Native("native_theme_preview", AdSize2.MEDIUM_NO_MEDIA, pos)
                        }
                        add(ThemePreviewItem.ThemeSuggest(theme))
                    }
                }
        }

        return response.copyWithData(items)
    }
}
