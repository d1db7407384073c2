package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import app.wallpaper.items.ContentItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The wallpaper grid screen shows the server's wallpapers. */
@RunWith(RobolectricTestRunner::class)
class WallpaperListActivityTest {
    @Test
    fun showsTheServersWallpapers() {
        TestThemeServer.pointAt(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(WallpaperListActivity::class.java).setup().get()
        val ids = TestThemeServer.await({
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<ContentItem.WallpaperItem>().map { it.id }.sorted()
        }) { it.size >= 4 }
        assertEquals(listOf(100, 101, 102, 103), ids)
    }
}
