/*
 * Loads pages of top themes from the API and wraps each returned entry as a MyTheme item. An
 * optional delay runs alongside the request and is joined before mapping, so a page takes at least
 * delayMillis ms. On page 1, reaching the theme at themeIndex starts a native-ad preload for
 * nativeCacheKey, but no extra item is added to the page.
 */
package com.lanrivio.ralvetra.theme_pack.data.source

import ads.provider.AdManagerProvider
import app.analytics3.AnalyticsCore
import android.content.Context
import android.util.Log
import app.ralvetra.api.ThemeApi
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.paging3.BasePagingSource
import app.wallpaper.util.copyWithData
import app.wallpaper.util.getListSpanCount
import app.wallpaper.util.preload

class MyThemePagingSource(
    private val appContext: Context,
    private val themeApi: ThemeApi,
    private val delayMillis: Long,
    private val nativeCacheKey: String
) : BasePagingSource<ThemeItem>() {

    /**
     * Computed once at construction; on page 1 the zero-based theme position equal to this value
     * triggers the preload, so a value of 2 fires it at the third theme.
     */
    private val themeIndex = appContext.getListSpanCount()

    companion object {}

    override suspend fun loadPage(pageIndex: Int): BaseResponse<List<ThemeItem>>? {
        // Delay nếu có thiết lập
        val delayJob = delayMillis.takeIf { it > 0 }?.let {
            // The delay runs alongside the request, and the later join waits for what is left of it.
            CoroutineScope(currentCoroutineContext()).launch { delay(delayMillis) }
        }

        // Lấy danh sách theme từ API
        val response = themeApi.getAllThemes(
            isTop = 1,
            page = pageIndex,
            lang = appContext.resources.configuration.locale.language
        )

        // The response is logged only while the analytics core reports itself active.
        if (AnalyticsCore.getInstance().isActive()) {
            Log.d("MyThemePagingSource", "load: $response")
        }

        // Chờ delay hoàn thành nếu có
        delayJob?.join()

        // Xử lý dữ liệu
        return response?.copyWithData(
            response.data
                ?.map<ThemeResponse, ThemeItem> { ThemeItem.MyTheme(it) }
                ?.flatMapIndexed { index, theme ->
                    listOfNotNull(
                        if (index == themeIndex && pageIndex == 1) {
                            // The preload gets an empty callback and the branch then yields null,
                            // so listOfNotNull keeps just the theme and the page size equals the
                            // response size.
                            AdManagerProvider.getInstance().getCacheNative(nativeCacheKey)
                                .preload { }
                            null
                        } else null,
                        theme
                    )
                }
        )
    }
}
