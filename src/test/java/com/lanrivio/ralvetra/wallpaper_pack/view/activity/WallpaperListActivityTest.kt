/*
 * Tests WallpaperListActivity against the test theme server. The first test waits for the four
 * wallpaper ids in the outermost paging adapter. The second toggles wallpaper 100's heart on, then
 * off in a freshly built activity. Each time it checks the favoriteStateTag on the heart view and
 * the favourites stored in shared preferences. heartOf polls until the cell for an id is bound and
 * has its tag set.
 */
package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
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
        // Sorted, so only the set of ids matters, not their order.
        assertEquals(listOf(100, 101, 102, 103), ids)
    }

    /** A tap on a wallpaper's heart stores it as a favourite, a second one removes it; a list opened afresh shows what is stored. */
    @Test
    fun heartTogglesAndStoresTheFavourite() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        // Each stored entry is mapped to its text after the first "_", so an entry like "a_100"
        // yields "100".
        val stored = { context.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE)
            .getStringSet("favorite_wallpapers_pref", emptySet()).orEmpty().map { it.substringAfter("_") } }

        val heart = heartOf(Robolectric.buildActivity(WallpaperListActivity::class.java).setup().get(), 100)
        // The tag holds the drawable resource id the heart currently shows.
        assertEquals(R.drawable.favoriteOff, heart.getTag(R.id.favoriteStateTag))
        heart.performClick()
        assertEquals(R.drawable.favoriteOn, TestThemeServer.await({ heart.getTag(R.id.favoriteStateTag) }) { it == R.drawable.favoriteOn })
        // The stored set must hold just wallpaper 100 once the write lands.
        assertEquals(listOf("100"), TestThemeServer.await(stored) { it.isNotEmpty() })

        // A second activity, built afresh, must pick up the stored favourite on its own.
        val heartAfresh = heartOf(Robolectric.buildActivity(WallpaperListActivity::class.java).setup().get(), 100)
        assertEquals(R.drawable.favoriteOn, heartAfresh.getTag(R.id.favoriteStateTag))
        heartAfresh.performClick()
        assertEquals(R.drawable.favoriteOff, TestThemeServer.await({ heartAfresh.getTag(R.id.favoriteStateTag) }) { it == R.drawable.favoriteOff })
        // Turning the heart off must empty the stored set again.
        assertEquals(emptyList<String>(), TestThemeServer.await(stored) { it.isEmpty() })
    }

    /** The heart of wallpaper [id]'s cell, scrolled into view, once the cell has read the stored favourites. */
    private fun heartOf(screen: Activity, id: Int): ImageView = TestThemeServer.await({
        // The list view is looked up again on each retry.
        val list = screen.findViewById<RecyclerView>(R.id.wallpaperList)!!
        // indexOfFirst gives -1 until the wallpaper's item is loaded, and takeIf then skips the
        // scroll.
        val position = screen.window.decorView.pagingAdapters().firstOrNull()?.snapshot().orEmpty()
            .indexOfFirst { (it as? ContentItem.WallpaperItem)?.id == id }
        // After scrolling, the view holder is null until layout has bound that position, so await
        // keeps retrying.
        position.takeIf { it >= 0 }?.let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) }
            ?.itemView?.findViewById<ImageView>(R.id.side_image)
    }) { it?.getTag(R.id.favoriteStateTag) != null }!!
}
