/*
 * Supplies the paged content of one wallpaper collection, plus a native ad cache for its screen.
 * The Pager creates a WallpaperCollectionPagingSource from the context, collection id, collection
 * type and repository, passing cursor as its delay. It caches the ContentItem stream in
 * viewModelScope. The ad cache is fetched under the "wallpaper_collection" key when the ViewModel
 * is built and is destroyed in onCleared.
 */
package app.wallpaper.collection

import app.wallpaper.util.*
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.banner.BannerHost
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import app.wallpaper.items.ContentItem
import kotlinx.coroutines.flow.Flow
import app.wallpaper.paging.WallpaperCollectionPagingSource
import ads.provider.AdManagerProvider

class WallpaperCollectionViewModel(
    private val appContext: Context,
    private val collectionId: Int,
    val collectionType: CollectionType,
    private val wallpaperRepository: WallpaperRepository
) : ViewModel() {

    /** 이 화면이 소유한 네이티브광고 캐시 카드 (파괴로 수명 결속). */
    val cacheManager: BannerHost = AdManagerProvider.getInstance()
        .getCacheNative("wallpaper_collection")

    /**
     * Runs once, when the owning store clears this ViewModel. The host is destroyed but not
     * replaced, so afterwards the field refers to a destroyed cache.
     */
    override fun onCleared() {
        super.onCleared()
        cacheManager.destroy()
    }

    private var cursor: Long = 0L

    /**
     * Does not invalidate the current source, so a running load keeps the old delay.
     */
    fun setCursor(value: Long) {
        cursor = value
    }

    /**
     * The source already emits ContentItem, so no mapping is needed. Each new source takes the cursor
     * value current at that moment.
     */
    val pagingFlow: Flow<PagingData<ContentItem>> =
        Pager(
            config = PagingConfig(pageSize = 24),
            pagingSourceFactory = {
                WallpaperCollectionPagingSource(
                    appContext = appContext,
                    collectionType = collectionType,
                    collectionId = collectionId,
                    wallpaperRepository = wallpaperRepository,
                    delayMillis = cursor
                )
            }
        ).flow
            .cachedIn(viewModelScope)
}
