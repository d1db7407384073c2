/*
 * Opens CollectionListActivity after pointing it at the test theme server. Waits until the
 * outermost paging adapter holds two CollectionItem rows, then checks that their sorted ids are
 * the server's collections 21 and 22.
 */
package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import app.wallpaper.items.HomeItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** "See all" collections: the screen pages in every wallpaper collection of the server. */
@RunWith(RobolectricTestRunner::class)
class CollectionListActivityTest {
    @Test
    fun listsTheServersWallpaperCollections() {
        TestThemeServer.pointAt(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(CollectionListActivity::class.java).setup().get()
        val ids = TestThemeServer.await({
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<HomeItem.CollectionItem>().map { it.id }.sorted()
        }) { it.size >= 2 }
        assertEquals(listOf(21, 22), ids)
    }
}
