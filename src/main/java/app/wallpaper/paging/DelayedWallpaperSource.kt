/*
 * Loads a page of wallpaper collections and makes each load last at least delayMillis when that
 * value is positive. A timer coroutine runs beside the repository fetch, so the wait overlaps the
 * request instead of adding to it.
 */
package app.wallpaper.paging

import app.paging3.BasePagingSource
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Delays each api call by delayMillis when it is positive
class DelayedWallpaperSource(
    private val repository: WallpaperRepository,
    private val delayMillis: Long
) : BasePagingSource<WallpaperCollectionDto>() {
    override suspend fun loadPage(page: Int): BaseResponse<List<WallpaperCollectionDto>> = coroutineScope {
        val delayJob = if (delayMillis <= 0) null else launch {
            delay(delayMillis)
        }
        val data = repository.fetchCollections(page)
        // With a 500 ms delay and a 200 ms fetch, the page returns after about 500 ms.
        delayJob?.join()
        data
    }
}
