/*
 * Loads suggestions related to excludedId, drops the excluded wallpaper from them and, on page 1,
 * puts its fetched detail first. Also on page 1 only, native ad items go before wallpapers at each
 * multiple of ThemeConfig's page size, up to its column count. An optional delay runs beside the
 * fetches and is joined before the list is built, setting a minimum load time.
 */
package app.wallpaper.paging

import app.wallpaper.util.*
import ads.provider.AdManagerProvider
import android.content.Context
import app.banner.AdSize2
import app.config2.ThemeConfig
import app.paging3.BasePagingSource
import com.lanrivio.ralvetra.base.model.BaseResponse
import app.wallpaper.items.ContentItem
import app.wallpaper.util.copyWithData
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WallpaperRefreshPagingSource(
    private val appContext: Context,
    private val repository: WallpaperRepository,
    private val excludedId: Int,
    private val delayMillis: Long
) :
    BasePagingSource<ContentItem>() {
    override suspend fun loadPage(page: Int): BaseResponse<List<ContentItem>> {
        val job = delayMillis.takeIf { it > 0 }?.let {
            // The new scope reuses the caller's context, job included, so this delay is a child of
            // the loading coroutine and runs while the fetches below proceed.
            CoroutineScope(currentCoroutineContext()).launch {
                delay(it)
            }
        }
        val response = repository.fetchSuggestions(
            page = page,
            wallpaperId = excludedId
        )
        // The excluded wallpaper itself is put first on page 1, or used alone when nothing else is left there
        val suggestion = response.data?.filter { it.id != excludedId }?.toMutableList()?.flatMapIndexed { index, it ->
            buildList {
                // The index counts the filtered list, so the detail is fetched once; for ids [5,
                // 7, 9] with excludedId 7, page 1 becomes [7, 5, 9]. A null or empty detail adds
                // nothing.
                if (page == 1 && index == 0) {
                    repository.fetchWallpaperDetail(excludedId).data?.firstOrNull()?.let {
                        add(it)
                    }
                }
                add(it)
            }
        }?.ifEmpty {
            // Reached only for an empty filtered list; a null list stays null and gives an empty
            // page. A later page stays empty rather than repeat the excluded wallpaper.
            if (page == 1) repository.fetchWallpaperDetail(excludedId).data else emptyList()
        }
        val suggestionResponse = response.copy(data = suggestion)
        job?.join()
        val list = buildList {
            suggestionResponse.data?.forEachIndexed { index, wallpaper ->
                if (page == 1) {
                    // The index counts the list after the excluded wallpaper was put first; with
                    // page size 6 and column count 2, index 6 gives position 1 and index 12 gives
                    // position 2. Index 18 gives position 3, which the check below rejects.
                    if (ThemeConfig.getColumnCount() > 0 && index != 0 && index % ThemeConfig.getPageSize() == 0) {
                        val position = index / ThemeConfig.getPageSize()
                        val key = ThemeConfig.getWallpaperDetailsKey(position)
                        val nativeAd = AdManagerProvider.getInstance().getNativeAd(key)
                        // The preload runs for the first slot before the disabled check, so it
                        // happens even when no item is added.
                        if (position == 1) {
                            nativeAd.preload {}
                        }
                        if (!nativeAd.isDisabled() && position <= ThemeConfig.getColumnCount()) {
                            add(ContentItem.NativeAdItem(key, AdSize2.FULL_SCREEN, position))
                        }
                    }
                }
                // Each wallpaper is added after any ad item for its index; later pages never get
                // ads.
                add(ContentItem.WallpaperItem(wallpaper))
            }
        }
        return suggestionResponse.copyWithData(list)
    }
}
