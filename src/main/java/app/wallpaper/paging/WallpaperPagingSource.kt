/*
 * Loads one page of wallpapers and wraps each as a list item, letting addWidgetIfNeeded insert
 * placeholder native ad items between them. An optional delay runs beside the fetch, so a page is
 * never returned sooner than delayMillis after loading starts.
 */
package app.wallpaper.paging

import android.content.Context
import android.util.Log
import app.config2.addWidgetIfNeeded
import app.analytics3.AnalyticsCore
import app.paging3.BasePagingSource
import com.lanrivio.ralvetra.base.model.BaseResponse
import app.wallpaper.items.ContentItem
import app.wallpaper.util.copyWithData
import app.wallpaper.util.getGridSpanCount
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WallpaperPagingSource(
    appContext: Context,
    private val repository: WallpaperRepository,
    private val delayMillis: Long
) : BasePagingSource<ContentItem>() {

    private val pageSize = appContext.getGridSpanCount()
    private fun placeholderItem(columnIndex: Int) =
        ContentItem.NativeAdItem("native_theme_preview", cacheIndex = columnIndex)

    override suspend fun loadPage(page: Int): BaseResponse<List<ContentItem>> = coroutineScope {
        // A zero or negative delay launches nothing; with 500 ms of delay and a 200 ms fetch, the
        // join below holds the result until about 500 ms have passed.
        val job = delayMillis.takeIf { it > 0 }?.let {
            launch {
                delay(it)
            }
        }
        val response = repository.fetchWallpapers(page = page)
        if (AnalyticsCore.getInstance().isLoggingEnabled()) {
            Log.d("WallpaperPagingSource", "load: ${response.data}")
        }
        job?.join()
        val dataList: List<ContentItem> = buildList {
            // A null data list gives an empty page; before each wallpaper, addWidgetIfNeeded gets
            // page, index and pageSize and may add a placeholder built from the Int it passes to
            // the lambda.
            response.data?.forEachIndexed { index, wallpaper ->
                addWidgetIfNeeded(page, index, pageSize) { placeholderItem(it) }
                add(ContentItem.WallpaperItem(wallpaper))
            }
        }
        response.copyWithData(dataList)
    }
}
