/*
 * Opens the clock activity on tab 1 in a fresh process and presses the stopwatch's Start, Lap,
 * Stop and Reset buttons in that order. After each press it checks the count label, the lap list
 * and StopwatchManager's shared state. StopwatchManager is reset before anything else, since it is
 * a single shared instance whose state would otherwise carry over from other tests.
 */
package app.stopwatch

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clock.util.FreshProcess
import com.lanrivio.clockios.lib.ClockActivity
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stopwatch tab's buttons run it: start counts, a lap adds a row, stop holds the time, reset clears both. */
@RunWith(RobolectricTestRunner::class)
class StopwatchFragmentTest {
    @get:Rule val fresh = FreshProcess()
    @Test
    fun startLapStopAndResetDriveTheCountAndTheLaps() {
        val context = RuntimeEnvironment.getApplication()
        StopwatchManager.reset()
        val clock = fresh.open(Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 1)))
        val count = clock.findViewById<TextView>(R.id.count_label)!!
        val laps = clock.findViewById<RecyclerView>(R.id.panel_list)!!
        // The label's text before Start is kept as the zero reading that Reset must restore.
        val zero = count.text.toString()
        clock.findViewById<View>(R.id.btnStart)!!.performClick()
        val deadline = System.currentTimeMillis() + 5_000
        val lap = clock.findViewById<View>(R.id.btnLap)!!
        // Waits up to 5 s for the count to move away from zero and for Lap to become enabled,
        // advancing the main looper 50 ms per pass.
        while ((count.text.toString() == zero || !lap.isEnabled) && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertTrue(lap.isEnabled)
        lap.performClick()
        clock.findViewById<View>(R.id.btnStop)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val held = count.text.toString()
        assertNotEquals(zero, held)
        // One press of Lap gives two rows: the recorded lap and the lap still running.
        assertEquals(2, laps.adapter!!.itemCount)
        assertEquals(StopwatchManager.State.PAUSED, StopwatchManager.state)

        clock.findViewById<View>(R.id.btnReset)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(zero, count.text.toString())
        assertEquals(0, laps.adapter!!.itemCount)
        assertTrue(StopwatchManager.laps.isEmpty())
    }
}
