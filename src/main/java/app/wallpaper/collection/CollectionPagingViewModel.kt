/*
 * Builds a Paging 3 stream of wallpaper collections for a home list. A Pager with page size 24
 * creates a DelayedWallpaperSource from the repository and the current cursor. It wraps each
 * WallpaperCollectionDto in HomeItem.CollectionItem and caches the result in viewModelScope, so
 * collectors share one stream that survives configuration changes.
 */
package app.wallpaper.collection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import app.wallpaper.items.HomeItem
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.wallpaper.paging.DelayedWallpaperSource

// ViewModel: Paging3 flow of wallpaper collections wrapped as home items
class CollectionPagingViewModel(
    private val repository: WallpaperRepository
) : ViewModel() {

    private var cursor: Long = 0L

    /**
     * Only sources created after this call see the new value; nothing here invalidates the source
     * already in use.
     */
    fun setCursor(value: Long) {
        cursor = value
    }

    val pagingFlow: Flow<PagingData<HomeItem>> =
        Pager(
            config = PagingConfig(pageSize = 24),
            pagingSourceFactory = { DelayedWallpaperSource(repository, cursor) }
        ).flow.map { pagingData ->
            pagingData.map<WallpaperCollectionDto, HomeItem> { HomeItem.CollectionItem(it) }
        }.cachedIn(viewModelScope)

}
