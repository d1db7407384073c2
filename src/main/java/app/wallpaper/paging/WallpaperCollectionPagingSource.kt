/*
 * Fetches one page of wallpapers for a collection type and id, holds the result until at least
 * delayMillis has passed, then wraps each wallpaper as a list item. On the first page a native ad
 * goes in front of the item at the span-count index, unless the "wallpaper_collection" native
 * cache reports itself disabled.
 */
package app.wallpaper.paging

import app.wallpaper.util.*
import android.content.Context
import app.banner.AdSize2
import app.paging3.BasePagingSource
import app.wallpaper.items.ContentItem
import app.wallpaper.util.copyWithData
import app.wallpaper.util.getListSpanCount
import ads.provider.AdManagerProvider
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * appContext is read only for the span count and is not kept.
 */
class WallpaperCollectionPagingSource(
    appContext: Context,
    private val collectionType: CollectionType,
    private val collectionId: Int,
    private val wallpaperRepository: WallpaperRepository,
    private val delayMillis: Long
) : BasePagingSource<ContentItem>() {
    // Cache the span count once during construction

    private val headerIndex = appContext.getListSpanCount()

    override suspend fun loadPage(page: Int): BaseResponse<List<ContentItem>> {
        val data = coroutineScope {
            // If the fetch throws, coroutineScope cancels this timer and rethrows.
            val delayJob = if (delayMillis <= 0) null else launch {
                delay(delayMillis)
            }

            val result = wallpaperRepository.fetchWallpapers(page, collectionType, collectionId)
            // With delayMillis 300 and a 100 ms fetch, the result is ready after about 300 ms.
            delayJob?.join()
            result
        }

        // A null data list gives null data, and no items or ad are built.
        return data.copyWithData(
            data.data?.map {
                ContentItem.WallpaperItem(it)
            }?.mapIndexed { index, item ->
                mutableListOf<ContentItem>().apply {
                    // With a span count of 2, page 1 of five wallpapers becomes w0, w1, ad, w2,
                    // w3, w4, and a page of two or fewer wallpapers gets no ad.
                    if (index == headerIndex && page == 1 &&
                        !AdManagerProvider.getInstance().getCacheNative("wallpaper_collection").isDisabled()
                    ) {
                        AdManagerProvider.getInstance().getCacheNative("wallpaper_collection").load {
                        }
                        add(
                            ContentItem.NativeAdItem(
                                "wallpaper_collection",
                                AdSize2.MEDIUM_NO_MEDIA
                            )
                        )
                    }
                    add(item)
                }
            }?.flatten()
        )
    }
}
