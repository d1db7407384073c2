/*
 * Runs WallpaperRefreshPagingSource against an in-test WallpaperApi and checks one append load.
 * The repository is built on that Server, so the source's suggestion and detail requests are
 * answered without a network, while the collection, wallpaper and featured listings answer with an
 * empty BaseResponse. The load for key 2 returns a Page whose data and nextKey are then checked.
 */
package app.wallpaper.paging

import androidx.paging.PagingSource
import app.wallpaper.items.ContentItem
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperFeaturedDto
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperApi
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The suggestions under an opened wallpaper: the server answers its suggestions and the opened wallpaper's detail. */
@RunWith(RobolectricTestRunner::class)
class WallpaperRefreshPagingSourceTest {
    /** The theme server: page 2 of the suggestions for wallpaper 7 holds only wallpaper 7 itself. */
    class Server : WallpaperApi {
        /**
         * Whatever wallpaper and page are asked for, the answer is one wallpaper carrying the
         * requested id, with the page number echoed back.
         */
        override suspend fun getSuggestionWallpaper(wallpaperId: Int, page: Int, limit: Int, orderBy: String, order: String, categoryIds: List<Int>?, lang: String) =
            BaseResponse(status = true, data = listOf(WallpaperDto(id = wallpaperId)), page = page)
        override suspend fun getWallpaper(wallpaperId: Int, lang: String) = BaseResponse(status = true, data = listOf(WallpaperDto(id = wallpaperId)))
        override suspend fun getAllCollections(page: Int, limit: Int, type: Int, lang: String, orderBy: String, order: String): BaseResponse<List<WallpaperCollectionDto>> = BaseResponse()
        override suspend fun getAllWallpapers(page: Int, limit: Int, isTop: Int?, orderBy: String, order: String, type: Int?, categoryIds: List<Int>?, lang: String): BaseResponse<List<WallpaperDto>> = BaseResponse()
        override suspend fun getAllFeatured(type: Int, page: Int, lang: String, limit: Int, orderBy: String, order: String): BaseResponse<List<WallpaperFeaturedDto>> = BaseResponse()
    }

    @Test
    fun aLaterPageWithOnlyTheOpenedWallpaperIsEmptyAndLast() {
        val app = RuntimeEnvironment.getApplication()
        val source = WallpaperRefreshPagingSource(app, WallpaperRepository(app, Server()), 7, 0)
        // An Append with key 2 and load size 24, placeholders off; the cast fails the test if the
        // load returns an error result.
        val page = runBlocking { source.load(PagingSource.LoadParams.Append(2, 24, false)) } as PagingSource.LoadResult.Page
        assertEquals(emptyList<ContentItem>(), page.data)
        // Once the opened wallpaper is left out of its own suggestions nothing remains, and the
        // null next key ends the paging.
        assertNull(page.nextKey)
    }
}
