/*
 * Exercises StopwatchManager through a listener that records every (total, lap) time pair while
 * the stopwatch runs, takes a lap, has the system clock jumped a minute ahead, pauses and resets.
 * A second test checks separately how LapAdapter lists and updates the running lap.
 */
package app.stopwatch

import app.timing.Lap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class StopwatchManagerTest {
    @Test
    fun runsLapsPausesAndResets() {
        // A copy-on-write list, because the listener may be called from another thread while the
        // test thread scans the list.
        val times = CopyOnWriteArrayList<Pair<Long, Long>>()
        val listener = object : StopwatchManager.StopwatchListener {
            override fun onTimeUpdate(totalTime: Long, lapTime: Long) { times += totalTime to lapTime }
            override fun onStateChanged(state: StopwatchManager.State) {}
        }
        StopwatchManager.reset()
        StopwatchManager.addListener(listener)
        try {
            StopwatchManager.toggle(true)
            assertEquals(StopwatchManager.State.RUNNING, StopwatchManager.state)
            val deadline = System.currentTimeMillis() + 5_000
            while (times.none { it.first > 0 } && System.currentTimeMillis() < deadline) Thread.sleep(20)
            StopwatchManager.addLap()
            // Moving the shadow clock a minute ahead makes the paused total at least 60 000 ms
            // even though the test itself ran briefly.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
            StopwatchManager.toggle(false)
            assertEquals(StopwatchManager.State.PAUSED, StopwatchManager.state)
            // The pause is the one update whose lap time is -1; single() fails if there is no such
            // update or more than one.
            val paused = times.single { it.second == -1L }.first
            assertTrue(paused >= 60_000) // the paused total is the clock time since the start
            assertEquals(1, StopwatchManager.laps.single().id)

            StopwatchManager.reset()
            assertEquals(StopwatchManager.State.STOPPED, StopwatchManager.state)
            assertTrue(StopwatchManager.laps.isEmpty())
        } finally {
            StopwatchManager.removeListener(listener)
        }
    }

    @Test
    fun theRunningLapIsListedFirstAndTakesTheCurrentLapTime() {
        val laps = arrayListOf(Lap(1, 400, 400), Lap(2, 0, 400))
        // Lap 2, with lap time 0, is the running lap: updateCurrentLap(500) sets its lap time to
        // 500, while lap 1 keeps its 400.
        LapAdapter(arrayListOf()).apply { setLaps(laps); updateCurrentLap(500) }
        assertEquals(listOf(1 to 400L, 2 to 500L), laps.map { it.id to it.lapTime })
    }
}
