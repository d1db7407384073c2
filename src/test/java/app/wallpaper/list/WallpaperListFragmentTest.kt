/*
 * Opens the hub through TestThemeServer and polls the first WallpaperGridAdapter's paging snapshot
 * until it holds four wallpaper items. Before that adapter exists the lambda yields an empty list,
 * so the wait simply continues. The ids are sorted before comparing, so only which wallpapers
 * arrived is checked, not their order.
 */
package app.wallpaper.list

import app.wallpaper.items.ContentItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wallpaper.adapter.WallpaperGridAdapter

/** The hub's Wallpapers tab shows the featured row and then the theme server's wallpapers in its grid. */
@RunWith(RobolectricTestRunner::class)
class WallpaperListFragmentTest {
    @Test
    fun wallpapersTabShowsTheFeaturedRowAndTheServersWallpapers() {
        val root = TestThemeServer.openHub(2)
        val items = TestThemeServer.await({
            root.pagingAdapters().filterIsInstance<WallpaperGridAdapter>().firstOrNull()?.snapshot()?.items.orEmpty()
        }) { list -> list.count { it is ContentItem.WallpaperItem } >= 4 }
        assertTrue(items.any { it is ContentItem.FeaturedListItem })
        assertEquals(listOf(100, 101, 102, 103), items.filterIsInstance<ContentItem.WallpaperItem>().map { it.id }.sorted())
    }
}
