package app.decoration

import app.animation.SlideFadeItemAnimator
import app.search.model.SearchResultItem
import app.search2.SearchPage
import com.pritebex.fastlauncher.ext.dipToPx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The results list's spacing and animation: photos in even columns, groups set apart. */
@RunWith(RobolectricTestRunner::class)
class GalleryItemDecorationTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun photosSitInEvenColumnsAndEachGroupIsSetApartFromTheNext() {
        val launcher = SearchPage.open(photos = 5)
        val list = SearchPage.results(launcher)
        assertTrue(list.itemAnimator is SlideFadeItemAnimator)
        launcher.searchContainer.searchEditText.setText("cam")
        SearchPage.waitFor { SearchPage.rows(list).count { it is SearchResultItem.GalleryResultItem } == 5 && SearchPage.rows(list).any { it.type == 1 } }
        SearchPage.layOut(list)

        val lm = list.layoutManager!!
        val children = (0 until list.childCount).map { list.getChildAt(it) }
        val photos = children.filter { list.getChildViewHolder(it).itemViewType == 3 }
        assertEquals(5, photos.size)
        val margin = dipToPx(8, launcher)
        val columnWidth = (list.width - list.paddingLeft - list.paddingRight) / 4
        // The four photos of the first row: 8 dp outside the first and last, the same width left for each.
        assertEquals(margin, lm.getLeftDecorationWidth(photos[0]))
        assertEquals(margin, lm.getRightDecorationWidth(photos[3]))
        val widths = photos.take(4).map { columnWidth - lm.getLeftDecorationWidth(it) - lm.getRightDecorationWidth(it) }
        assertEquals(1, widths.toSet().size)
        // Only the last row of photos has the group's space below it.
        assertEquals(0, lm.getBottomDecorationHeight(photos[0]))
        assertEquals(dipToPx(12, launcher), lm.getBottomDecorationHeight(photos[4]))

        // The list's first row sits 6 dp down; inside the apps group no space, under its last row (the ad slot) the group space.
        assertEquals(dipToPx(6, launcher), lm.getTopDecorationHeight(children[0]))
        val byType = children.associateBy { list.getChildViewHolder(it).itemViewType }
        assertEquals(0, lm.getBottomDecorationHeight(byType.getValue(1)))
        assertEquals(dipToPx(12, launcher), lm.getBottomDecorationHeight(byType.getValue(9)))
    }
}
