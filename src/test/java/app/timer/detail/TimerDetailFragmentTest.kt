package app.timer.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import app.clock.util.getClockRepository
import com.lanrivio.clockios.lib.ClockActivity
import com.lanrivio.clockios.lib.timer.TimerService
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** A timer's row opens its detail page with the time left; start, stop and delete go to the timer service, and delete returns to the list. */
@RunWith(RobolectricTestRunner::class)
class TimerDetailFragmentTest {
    @get:Rule val fresh = FreshProcess()
    private fun idleUntil(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return check()
    }

    private val context get() = RuntimeEnvironment.getApplication()

    /** Opens the timer tab and taps the row of the one timer saved: the clock and the timer's page. */
    private fun openPage(): Pair<ClockActivity, View> {
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 0)))
        val list = clock.findViewById<RecyclerView>(R.id.item_list)!!
        // The list under its title bar is short on a phone screen below the clock's top ad: it is scrolled to the timer's row.
        assertTrue(idleUntil { list.scrollToPosition(1); list.findViewHolderForAdapterPosition(1)?.itemView?.hasOnClickListeners() == true })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(idleUntil { clock.supportFragmentManager.fragments.singleOrNull() is TimerDetailFragment })
        return clock to clock.supportFragmentManager.fragments.single().requireView()
    }

    private fun save(timer: Timer) = runBlocking(Dispatchers.IO) { context.getClockRepository().saveTimer(timer) }.toInt()

    @Test
    fun aPausedTimersPageStartsAndDeletesIt() {
        val id = save(Timer(seconds = 90, state = TimerState.Paused(90_000, 61_000), label = "Tea"))
        val (clock, page) = openPage()
        assertTrue(idleUntil { page.findViewById<TextView>(R.id.tvCountdown)!!.text.toString() == "01:01" })
        while (shadowOf(context).nextStartedService != null) Unit
        page.findViewById<View>(R.id.btnStart)!!.performClick()
        val start = shadowOf(context).nextStartedService
        assertEquals("action_start_timer" to id, start.action to start.getIntExtra("extra_timer_id", -1))
        page.findViewById<View>(R.id.btnDelete)!!.performClick()
        val delete = shadowOf(context).nextStartedService
        assertEquals("action_delete_timer" to id, delete.action to delete.getIntExtra("extra_timer_id", -1))
        assertTrue(idleUntil { clock.supportFragmentManager.fragments.singleOrNull() is TimerListFragment })
    }

    @Test
    fun aRunningTimersStopPausesIt() {
        val id = save(Timer(seconds = 150, state = TimerState.Running(150_000, 138_000)))
        val (_, page) = openPage()
        val stop = page.findViewById<TextView>(R.id.btnStop)!!
        assertTrue(idleUntil { stop.isShown })
        assertEquals("Stop", stop.text.toString())
        while (shadowOf(context).nextStartedService != null) Unit
        stop.performClick()
        // The system starts the timer service with the page's request; the service pauses the timer and the page offers Start.
        val request = shadowOf(context).nextStartedService
        val service = Robolectric.buildService(TimerService::class.java, request).create().startCommand(0, 1)
        assertTrue(idleUntil { page.findViewById<View>(R.id.btnStart)!!.isShown && !stop.isShown })
        assertTrue(runBlocking(Dispatchers.IO) { context.getClockRepository().getTimer(id) }!!.state is TimerState.Paused)
        service.destroy()
    }
}
