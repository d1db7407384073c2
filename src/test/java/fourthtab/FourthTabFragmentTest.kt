/*
 * Opens the clock activity on its fourth tab through the FreshProcess rule and exercises the
 * world-clock list: the four listed zones, a city added through the picker sheet, and, on a tall
 * screen, a handle drag and a swipe. Results are read from the TimelineAdapter's current list and
 * from the WorldClockRepository's sorted store. Each step waits through idleUntil because updates
 * pass through the main looper and other threads.
 */
package fourthtab

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.list.isSettled
import app.list.slide
import app.timeline.TimelineAdapter
import app.timeline.TimelineViewHolder
import app.worldclock.WorldClockListItem
import app.worldclock.city.CitySelectBottomSheet
import com.lanrivio.clockios.lib.ClockActivity
import com.lanrivio.clockios.lib.world_clock.data.WorldClockRepository
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.TimeZone

/** The clock's world-clock tab lists the default cities with the device's; its + opens the city picker, where a searched city, once tapped, joins the list. */
@RunWith(RobolectricTestRunner::class)
class FourthTabFragmentTest {
    @get:Rule val fresh = FreshProcess()
    /**
     * Each pass advances the main looper 50 ms and sleeps 10 ms, for up to 10 s of wall time, so
     * that both posted UI work and real threads progress; it returns the last check for the caller
     * to assert.
     */
    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun theDefaultCitiesAreListedAndAPickedCityIsAdded() {
        // Fixing the device zone makes it one of the four expected zones, whatever zone the
        // machine has.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        // As Android's TimeZone.setDefault does (the JVM's does not): ICU's default, cached by an earlier test, follows.
        android.icu.util.TimeZone.setICUDefault(null)
        val context = RuntimeEnvironment.getApplication()
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 3)))
        val tab = clock.supportFragmentManager.fragments.single { it is FourthTabFragment }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.item_list)!!
        // Keeps only clock items, dropping other item types, and maps them to their zone ids.
        fun zones() = (list.adapter as TimelineAdapter).currentList.filterIsInstance<WorldClockListItem.ClockItem>().map { it.worldClock.timezoneId }
        assertTrue(idleUntil { zones().size == 4 })
        // Compared as a set, because the order is not fixed here.
        assertEquals(setOf("Asia/Kolkata", "Europe/Paris", "America/New_York", "Europe/London"), zones().toSet())

        tab.requireView().findViewById<android.view.View>(R.id.action_icon)!!.performClick() // +
        // The picker is a child fragment of the tab, tagged city_select.
        assertTrue(idleUntil { tab.childFragmentManager.findFragmentByTag("city_select") is CitySelectBottomSheet })
        val sheet = tab.childFragmentManager.findFragmentByTag("city_select")!!.requireView()
        sheet.findViewById<EditText>(R.id.edtSearch)!!.setText("Tokyo")
        val results = sheet.findViewById<RecyclerView>(R.id.result_list)!!
        // Waits for one result in the adapter and one bound row view, so that there is a child to
        // click.
        assertTrue(idleUntil { results.adapter?.itemCount == 1 && results.childCount == 1 })
        results.getChildAt(0).performClick()
        // The picked zone is appended last.
        assertTrue(idleUntil { zones().lastOrNull() == "Asia/Tokyo" })
    }

    /** In edit mode a clock dragged by its handle below the next one keeps that place in the store; out of it, a clock swiped across its row is
     *  removed from the list and the store. (At Robolectric's default 320x470 dp the clock's top ad leaves the list 106 px: a phone's screen.) */
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun aClockDraggedByItsHandleKeepsItsNewPlaceAndASwipedOneIsRemoved() {
        val context = RuntimeEnvironment.getApplication()
        val tab = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 3)))
            .supportFragmentManager.fragments.single { it is FourthTabFragment }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.item_list)!!
        // On-screen clock rows sorted by their top edge, so index 0 is the topmost row.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it) is TimelineViewHolder }.sortedBy { it.top }
        fun zones() = (list.adapter as TimelineAdapter).currentList.filterIsInstance<WorldClockListItem.ClockItem>().map { it.worldClock.timezoneId }
        // The stored order, read by blocking on the repository's suspend call.
        fun stored() = runBlocking { WorldClockRepository.getInstance(context).sortedWorldClocks() }.map { it.timezoneId }
        assertTrue(idleUntil { rows().size == 4 && !list.isAnimating })
        val before = stored()
        // This subtitle toggles edit mode: the first click enters it and the second leaves it.
        val edit = tab.requireView().findViewById<View>(R.id.card_layout)!!.findViewById<View>(R.id.subtitle_text)!!

        edit.performClick()
        // One second of looper time lets the mode change apply before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val first = rows()[0]
        val handle = first.findViewById<View>(R.id.row_image)!!
        // Starts at the centre of the first row's handle and moves straight down two row heights,
        // keeping x unchanged.
        list.slide(handle.left + handle.width / 2f, first.top + first.height / 2f, handle.left + handle.width / 2f, first.top + 2.5f * first.height)
        // E.g. a stored A, B, C, D becomes B, A, C, D.
        val dragged = listOf(before[1], before[0]) + before.drop(2)
        assertTrue(idleUntil { stored() == dragged && zones() == dragged && list.isSettled() })

        edit.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(idleUntil { list.isSettled() })
        val last = rows()[3]
        // Swipes the bottom row leftward at its vertical centre, from 10 px inside its right edge
        // to x = 10.
        list.slide(last.right - 10f, last.top + last.height / 2f, 10f, last.top + last.height / 2f)
        assertTrue(idleUntil { zones().size == 3 && stored().size == 3 }) // the row goes first, the store's delete after
        // From B, A, C, D the swiped bottom D goes, leaving B, A, C in both the list and the
        // store.
        assertEquals(dragged.take(3), zones())
        assertEquals(dragged.take(3), stored())
    }
}
