/*
 * Opens the theme hub and reads the icon packs that its IconRemoteListAdapter pages in from
 * TestThemeServer. The first test expects exactly server ids 200 to 202. The second installs a
 * Glide bitmap pool that records every bitmap handed back to it. It waits for card images, forces
 * the list to rebind, and expects at least one of the shown bitmaps to come back to the pool.
 * Glide is torn down afterwards.
 */
package app.iconcategory

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.items.ListItem
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.pritebex.fastlauncher.R
import icon.remote.IconRemoteListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Collections
import java.util.IdentityHashMap

/** The hub's Icons tab opens on its first category page, which asks the server for every icon pack (no category id). */
@RunWith(RobolectricTestRunner::class)
class IconPackCatalogueTest {
    @Test
    fun iconsTabListsTheServersIconPacks() {
        val root = TestThemeServer.openHub(1)
        // The first lambda is read repeatedly until the second one accepts its value, which then
        // becomes packs.
        val packs = TestThemeServer.await({
            // Only IconItem rows count; their ids are sorted so paging order does not matter.
            root.pagingAdapters().filterIsInstance<IconRemoteListAdapter>().firstOrNull()?.snapshot()?.items.orEmpty()
                .filterIsInstance<ListItem.IconItem>().map { it.iconModel.serverId }.sorted()
        }) { it.size >= 3 }
        assertEquals(listOf(200, 201, 202), packs)
    }

    /**
     * A list whose adapter is IconRemoteListAdapter, directly or inside a ConcatAdapter, gives its
     * rows' card_image views. Any other ViewGroup is searched recursively. A matching RecyclerView
     * is itself a ViewGroup, so the first branch must come before the second.
     */
    private fun cardImages(view: View): List<ImageView> = when {
        view is RecyclerView && view.adapter.let { it is IconRemoteListAdapter || (it is ConcatAdapter && it.adapters.any { a -> a is IconRemoteListAdapter }) } ->
            (0 until view.childCount).mapNotNull { view.getChildAt(it).findViewById<ImageView>(R.id.card_image) }
        view is ViewGroup -> (0 until view.childCount).flatMap { cardImages(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun rebindingACardHandsItsIconBackToGlide() {
        // The bitmaps that Glide takes back into its pool for reuse.
        val pooled = Collections.newSetFromMap(IdentityHashMap<Bitmap, Boolean>())
        // The pool's limit is 64 shl 20 = 67,108,864 bytes.
        Glide.init(RuntimeEnvironment.getApplication(), GlideBuilder().setBitmapPool(object : LruBitmapPool(64L shl 20) {
            override fun put(bitmap: Bitmap) {
                // put can run on Glide's threads while the test reads the set, so both sides lock
                // the same set.
                synchronized(pooled) { pooled += bitmap }
                super.put(bitmap)
            }
        }))
        try {
            val root = TestThemeServer.openHub(1)
            val shown = TestThemeServer.await({
                cardImages(root).mapNotNull { (it.drawable as? BitmapDrawable)?.bitmap }
            }) { it.isNotEmpty() }
            // Rebinding every row makes Glide release the requests bound to the old cards.
            root.pagingAdapters().filterIsInstance<IconRemoteListAdapter>().forEach { it.notifyDataSetChanged() }
            // Waits until one of the bitmaps that were on screen has arrived in the pool.
            val back = TestThemeServer.await({ synchronized(pooled) { shown.filter { it in pooled } } }) { it.isNotEmpty() }
            assertTrue(back.isNotEmpty())
        } finally {
            // Inside finally, so the recording pool is removed even when an assertion fails.
            Glide.tearDown()
        }
    }
}
