/*
 * Marks media id 2 as a favourite in the repository, then opens the gallery's For You tab. The
 * test waits until that fragment is the only one shown and its FavoritesAdapter lists exactly id
 * 2.
 */
package app.gallery2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.gallery.adapter.FavoritesAdapter
import app.gallery.repository.GalleryRepository
import app.gallery3.GalleryItem
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking

/** The gallery's For You tab shows the favourite photos. */
@RunWith(RobolectricTestRunner::class)
class ForYouFragmentTest {
    @get:Rule val fresh = FreshProcess()

    @Test
    fun theFavouritesAreShown() {
        // The favourite is stored before the gallery opens, so the tab has to read it from the
        // repository.
        runBlocking { GalleryRepository.getInstance(RuntimeEnvironment.getApplication()).toggleFavorite(2) }
        val gallery = fresh.openGallery()
        gallery.findViewById<ViewGroup>(R.id.bottomNav)!!.getChildAt(1).performClick() // For You
        // singleOrNull gives null while a fragment transaction is still in progress and two
        // fragments coexist.
        fun shown() = gallery.supportFragmentManager.fragments.singleOrNull()
        idleUntil { shown() is ForYouFragment }
        assertTrue(shown() is ForYouFragment)
        val list = shown()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // Items that are not favourites map to null, so any extra row makes the comparison with
        // listOf(2L) fail.
        fun favourites() = (list.adapter as FavoritesAdapter).currentList.map { (it as? GalleryItem.FavoriteItem)?.model?.mediaId }
        idleUntil { favourites() == listOf(2L) }
        assertEquals(listOf(2L), favourites())
    }
}
