package app.alarm

import alarm.ui.AlarmListAdapter
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.alarm2.AlarmListItem
import app.clock.util.FreshProcess
import com.lanrivio.clockios.lib.ClockActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The clock's alarms tab seeds the 08:00 and 17:00 alarms on first use and lists them under its add row. */
@RunWith(RobolectricTestRunner::class)
class AlarmsFragmentTest {
    @get:Rule val fresh = FreshProcess()
    @Test
    fun theFirstOpenSeedsAndListsTheTwoDefaultAlarms() {
        val context = RuntimeEnvironment.getApplication()
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 2)))
        val list = clock.supportFragmentManager.fragments.single { it is AlarmsFragment }.requireView()
            .findViewById<RecyclerView>(com.pritebex.fastlauncher.R.id.item_list)!!
        fun listed() = (list.adapter as AlarmListAdapter).currentList.filterIsInstance<AlarmListItem.AlarmItem>().map { it.alarm.timeInMinutes }.sorted()
        val deadline = System.currentTimeMillis() + 10_000
        while (listed().size < 2 && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        assertEquals(listOf(480, 1020), listed())
    }
}
