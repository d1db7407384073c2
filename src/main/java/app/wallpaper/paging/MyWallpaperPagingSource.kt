package app.wallpaper.paging

import app.wallpaper.util.*
import android.content.Context
import android.util.Log
import app.banner.AdSize2
import app.paging3.BasePagingSource
import app.analytics3.AnalyticsCore
import app.wallpaper.items.ContentItem
import app.wallpaper.util.copyWithData
import app.wallpaper.util.getListSpanCount
import ads.provider.AdManagerProvider
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MyWallpaperPagingSource(
    private val appContext: Context,
    private val repository: WallpaperRepository,
    private val type: CollectionType,
    private val delayMillis: Long,
    private val nativeCacheKey: String
) : BasePagingSource<ContentItem>() {
    // Cache the span count once during construction
    private val headerIndex = appContext.getListSpanCount()

    override suspend fun loadPage(page: Int): BaseResponse<List<ContentItem>> {
        val delayJob = if (delayMillis <= 0) null else CoroutineScope(currentCoroutineContext()).launch {
            delay(delayMillis)
        }
        val data = repository.fetchWallpapersByType(page, type)

        if (AnalyticsCore.getInstance().isActive()) {
            Log.d("MyWallpaperPagingSource", "load: ${data}")
        }
        delayJob?.join()

        // A null data list gives null data and no ad. With a span count of 3, page 1
        // becomes w0, w1, w2, ad, w3, so the ad opens the second row. A first page of three or
        // fewer items gets no ad.
        return data.copyWithData(
            data.data?.map {
                ContentItem.WallpaperItem(it)
            }?.mapIndexed { index, item ->
                mutableListOf<ContentItem>().apply {
                    // The native ad goes in front of the item at the span-count index on the first page
                    if (index == headerIndex && page == 1) {
                        // The load callback is empty, so the ad item below is added without
                        // waiting for the ad to finish loading.
                        AdManagerProvider.getInstance().getCacheNative(nativeCacheKey).load {
                        }
                        add(
                            ContentItem.NativeAdItem(
                                nativeCacheKey, AdSize2.MEDIUM_NO_MEDIA
                            )
                        )
                    }
                    add(item)
                }
            }?.flatten()
        )
    }

    companion object
}
