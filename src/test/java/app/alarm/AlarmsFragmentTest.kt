/*
 * Opens the clock activity on its alarms tab and checks the alarm list through its adapter, its
 * row views and the alarm store. Each test opens the activity through the FreshProcess rule, so
 * the repositories start anew and the activity is closed afterwards. The listed helper reduces the
 * list to sorted alarm times in minutes. The swipe test waits for laid-out rows with no running
 * animation, because it takes each drag's coordinates from a row's current bounds.
 */
package app.alarm

import alarm.Alarm
import alarm.ui.AlarmListAdapter
import alarm.ui.AlarmViewHolder
import alarms.AlarmRepository
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm2.AlarmListItem
import app.clock.util.FreshProcess
import app.list.isSettled
import app.list.slide
import com.hk.draberex.ads.admob.idleUntil
import com.lanrivio.clockios.lib.ClockActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The clock's alarms tab seeds the 08:00 and 17:00 alarms on first use and lists them under its add row. */
@RunWith(RobolectricTestRunner::class)
class AlarmsFragmentTest {
    /**
     * Clears the process-wide repository instances before each test and closes every activity
     * opened through it afterwards; openAlarms registers its activity here.
     */
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The extra picks the tab to open, and single fails if no AlarmsFragment, or more than one, is
     * attached.
     */
    private fun openAlarms() = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 2)))
        .supportFragmentManager.fragments.single { it is AlarmsFragment }.requireView().findViewById<RecyclerView>(com.pritebex.fastlauncher.R.id.item_list)!!
    /**
     * Reads the adapter's submitted list, not the views, and keeps only alarm items, so the add
     * row is skipped. The result is sorted minutes, for example [480, 1020] for 08:00 and 17:00,
     * whatever the on-screen order.
     */
    private fun RecyclerView.listed() = (adapter as AlarmListAdapter).currentList.filterIsInstance<AlarmListItem.AlarmItem>().map { it.alarm.timeInMinutes }.sorted()

    @Test
    fun theFirstOpenSeedsAndListsTheTwoDefaultAlarms() {
        val list = openAlarms()
        // The seeded alarms reach the adapter after the activity opens, so the main looper is
        // driven until both are there.
        idleUntil { list.listed().size == 2 }
        assertEquals(listOf(480, 1020), list.listed())
    }

    /** At Robolectric's default 320x470 dp the clock's top ad leaves the list 106 px, too little for the alarm rows: a phone's screen. */
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun anAlarmSwipedPastSeventyPercentOfTheWidthIsDeletedAndAShorterSwipeKeepsIt() {
        val list = openAlarms()
        // Waits for two bound alarm rows and a still list, because the drags below use the rows'
        // current positions.
        idleUntil { !list.isAnimating && (0 until list.childCount).count { list.getChildViewHolder(list.getChildAt(it)) is AlarmViewHolder } == 2 }
        // The upper row is taken as morning and the lower one as evening.
        val (morning, evening) = (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it) is AlarmViewHolder }.sortedBy { it.top }
        // Drags from 10 px inside the right edge to x = 10 along the row's middle. That covers
        // nearly the full width, well past seventy percent.
        list.slide(evening.right - 10f, evening.top + evening.height / 2f, 10f, evening.top + evening.height / 2f)
        // Reads the repository directly and blocks, to check that the delete reached storage and
        // not only the adapter.
        fun stored() = runBlocking { AlarmRepository.getInstance(context).loadAlarms() }.map { it.timeInMinutes }
        // The row goes first, the store's delete after; the second swipe waits for a settled list.
        idleUntil { list.listed().size == 1 && stored().size == 1 && list.isSettled() }
        assertEquals(listOf(480), list.listed())
        assertEquals(listOf(480), stored())

        // Ends at 40% of the right edge, so the drag covers about 60% of the width. For a right
        // edge of 1080 that is 638 px, under seventy percent.
        list.slide(morning.right - 10f, morning.top + morning.height / 2f, morning.right * 0.4f, morning.top + morning.height / 2f)
        // Gives the row a second to settle back, or to be removed, before the list is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(480), list.listed())
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun anAlarmRepeatingOnAllSevenDaysIsListedAsEveryDay() {
        // Saved before the activity opens, so it is there when the list loads. days = 127 sets the
        // seven low bits, one for each day of the week.
        runBlocking(Dispatchers.IO) { AlarmRepository.getInstance(context).saveAlarm(Alarm(timeInMinutes = 420, days = 127, label = "Run")) }
        val list = openAlarms()
        // Returns null until the list has laid out an alarm row.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildViewHolder(it) is AlarmViewHolder }
        idleUntil { row() != null }
        // The row's text is the label and the repeat description, joined by a comma.
        assertEquals("Run, Every day", row()!!.findViewById<TextView>(com.pritebex.fastlauncher.R.id.value_text)!!.text.toString())
    }
}
