/*
 * Opens WallpaperCollectionActivity for collection 21, named "Sky", after pointing it at the test
 * theme server. Checks that the title shows the name passed in the intent. Checks that the paged
 * wallpapers are just 100 and 102.
 */
package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import android.content.Intent
import android.widget.TextView
import app.wallpaper.items.ContentItem
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A collection's screen, as the wallpaper tab's collection row opens it, shows its name and only that collection's wallpapers. */
@RunWith(RobolectricTestRunner::class)
class WallpaperCollectionActivityTest {
    @Test
    fun aCollectionShowsItsOwnWallpapers() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = Intent(context, WallpaperCollectionActivity::class.java)
            .putExtra("extra_collection_id", 21).putExtra("extra_collection_name", "Sky")
        // The name comes from the intent, not the server, so the title can be checked without
        // waiting.
        val screen = Robolectric.buildActivity(WallpaperCollectionActivity::class.java, intent).setup().get()
        val ids = TestThemeServer.await({
            screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<ContentItem.WallpaperItem>().map { it.id }.sorted()
        }) { it.size >= 2 }
        assertEquals("Sky", screen.findViewById<TextView>(R.id.titleText)!!.text.toString())
        // Wallpapers of other collections, such as 101 and 103 from the full list, must be absent.
        assertEquals(listOf(100, 102), ids)
    }
}
