/*
 * Sets the picker's starting wheels in preferences, opens the clock activity, scrolls its list to
 * the picker row and clicks it, then follows the start intent sent to the timer service to the
 * timer that intent names. Background work is waited on by polling with a 10 second limit while
 * the main looper is advanced, since the save and the service start finish after the click
 * returns.
 */
package app.timer.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ads.idleUntil
import app.clock.util.FreshProcess
import app.clock.util.getClockDefaultsPreferences
import app.clock.util.getClockRepository
import com.lanrivio.clockios.lib.ClockActivity
import com.lanrivio.clockios.lib.timer.TimerService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/** The timer tab's start button saves a timer of the wheels' duration and has the timer service start it. */
@RunWith(RobolectricTestRunner::class)
class TimerListFragmentTest {
    @get:Rule val fresh = FreshProcess()
    @Test
    fun startSavesTheWheelsDurationAndStartsIt() {
        val context = RuntimeEnvironment.getApplication()
        // Written before the activity opens so the wheels start at 0 h, 5 min, 0 s; the final
        // check expects 5 × 60 = 300 seconds.
        context.getClockDefaultsPreferences().apply { hourIndex = 0; minuteIndex = 5; secondIndex = 0 }
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 0)))
        // The list under its title bar is short on a phone screen below the clock's top ad: once its rows load, it is scrolled to the wheel picker row.
        val list = clock.findViewById<RecyclerView>(com.pritebex.fastlauncher.R.id.item_list)!!
        idleUntil {
            val row = clock.findViewById<View>(com.pritebex.fastlauncher.R.id.picker_subtitle_text)
            // Each pass scrolls one list height further down while the row is not bound and the
            // list can still move; the loop ends once the row view exists.
            if (row == null && list.canScrollVertically(1)) list.scrollBy(0, list.height)
            row != null
        }
        // Opening the activity already started the timer service once; consuming that entry here
        // leaves only intents sent after the click for the loop below.
        assertEquals(TimerService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
        clock.findViewById<View>(com.pritebex.fastlauncher.R.id.picker_subtitle_text)!!.performClick() // the start button (WheelPickerViews.btnStart)
        var start: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (start == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5)
            // Each pass advances 20 ms of main-looper time and sleeps 5 ms of real time; started
            // services with other actions are taken off the queue and dropped.
            start = shadowOf(context).nextStartedService?.takeIf { it.action == "action_start_timer" }
        }
        assertEquals("action_start_timer", start!!.action)
        val id = start.getIntExtra("extra_timer_id", -1)
        val saved = CoroutineScope(Dispatchers.IO).async { context.getClockRepository().getTimer(id) }
        // The main looper keeps being advanced while the IO read runs, so runBlocking only
        // collects a finished result.
        while (!saved.isCompleted) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }
        assertEquals(300, runBlocking { saved.await() }!!.seconds)
    }
}
