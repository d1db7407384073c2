package fourthtab

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.timeline.TimelineAdapter
import app.worldclock.WorldClockListItem
import app.worldclock.city.CitySelectBottomSheet
import com.lanrivio.clockios.lib.ClockActivity
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone

/** The clock's world-clock tab lists the default cities with the device's; its + opens the city picker, where a searched city, once tapped, joins the list. */
@RunWith(RobolectricTestRunner::class)
class FourthTabFragmentTest {
    @get:Rule val fresh = FreshProcess()
    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    @Test
    fun theDefaultCitiesAreListedAndAPickedCityIsAdded() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        val context = RuntimeEnvironment.getApplication()
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 3)))
        val tab = clock.supportFragmentManager.fragments.single { it is FourthTabFragment }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.item_list)!!
        fun zones() = (list.adapter as TimelineAdapter).currentList.filterIsInstance<WorldClockListItem.ClockItem>().map { it.worldClock.timezoneId }
        assertTrue(idleUntil { zones().size == 4 })
        assertEquals(setOf("Asia/Kolkata", "Europe/Paris", "America/New_York", "Europe/London"), zones().toSet())

        tab.requireView().findViewById<android.view.View>(R.id.action_icon)!!.performClick() // +
        assertTrue(idleUntil { tab.childFragmentManager.findFragmentByTag("city_select") is CitySelectBottomSheet })
        val sheet = tab.childFragmentManager.findFragmentByTag("city_select")!!.requireView()
        sheet.findViewById<EditText>(R.id.edtSearch)!!.setText("Tokyo")
        val results = sheet.findViewById<RecyclerView>(R.id.result_list)!!
        assertTrue(idleUntil { results.adapter?.itemCount == 1 && results.childCount == 1 })
        results.getChildAt(0).performClick()
        assertTrue(idleUntil { zones().lastOrNull() == "Asia/Tokyo" })
    }
}
