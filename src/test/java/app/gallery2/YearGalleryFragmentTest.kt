/*
 * Opens the gallery's Years tab and checks that the three photos collapse into one cell per year,
 * 2023 and 2025. Clicking the 2023 cell should open GalleryMonthFragment with extra_time set to
 * 2023. A second test opens the tab over an empty store and expects the noMedia text.
 */
package app.gallery2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.gallery.adapter.TimelineAdapter
import app.gallery3.GalleryItem
import com.lanrivio.iosgallery.lib.list.GalleryActivity
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The library's Years tab shows one cell per year of the photos; a year's cell opens the month grid at that year. */
@RunWith(RobolectricTestRunner::class)
class YearGalleryFragmentTest {
    @get:Rule val fresh = FreshProcess()

    @Test
    fun eachYearHasOneCellThatOpensItsMonths() {
        val gallery = fresh.openGallery()
        gallery.findViewById<View>(R.id.yearTab)!!.performClick()
        fun shown() = gallery.supportFragmentManager.fragments.singleOrNull()
        // shown() is null or another fragment until the tab's transaction has been committed.
        idleUntil { shown() is YearGalleryFragment }
        assertTrue(shown() is YearGalleryFragment)
        val years = shown()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        fun cells() = (years.adapter as TimelineAdapter).currentList.filterIsInstance<GalleryItem.YearItem>()
        // Photos from March and July 2023 share a single cell, so three photos give two cells.
        idleUntil { cells().size == 2 }
        // Sorting makes the check independent of the adapter's order.
        assertEquals(listOf(2023, 2025), cells().map { it.year }.sorted())

        // currentList can hold items other than years, so the index is looked up rather than
        // assumed.
        val index = (years.adapter as TimelineAdapter).currentList.indexOfFirst { it is GalleryItem.YearItem && it.year == 2023 }
        // The holder exists only after RecyclerView has laid out that position.
        idleUntil { years.findViewHolderForAdapterPosition(index) != null }
        years.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.imAlbum)!!.performClick()
        idleUntil { shown() is GalleryMonthFragment }
        assertTrue(shown() is GalleryMonthFragment)
        // The month grid gets the chosen year through the extra_time argument.
        assertEquals(2023, shown()!!.requireArguments().getInt("extra_time"))
    }

    @Test
    fun anEmptyGallerySaysItHasNoMedia() {
        // install adds no rows, so the library has no media at all.
        TestMediaStore.install()
        val gallery = fresh.open(Robolectric.buildActivity(GalleryActivity::class.java))
        gallery.findViewById<View>(R.id.yearTab)!!.performClick()
        fun shown() = gallery.supportFragmentManager.fragments.singleOrNull()
        idleUntil { shown() is YearGalleryFragment }
        val empty = shown()!!.requireView().findViewById<TextView>(R.id.empty_text)!!
        // The empty text is filled in asynchronously, so the test waits for it before asserting.
        idleUntil { empty.text.toString() == gallery.getString(R.string.noMedia) }
        assertEquals(gallery.getString(R.string.noMedia), empty.text.toString())
    }
}
