/*
 * Process-wide stopwatch that counts 9 ms ticks on a java.util.Timer thread and reports them to
 * registered listeners. TickTask advances ticks, baseTicks and lapTicks together, and every
 * reported time is a tick count times 9. addLap closes the lap at index 0 and inserts the new one
 * in front, so laps lists the newest first. toggle switches between RUNNING and PAUSED, building a
 * new Timer on each start. reset cancels the timer and zeroes all counters.
 */
package app.stopwatch

import android.os.SystemClock
import app.timing.Lap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArraySet

object StopwatchManager {

    var state = State.STOPPED
        private set
    private var ticks: Int = 0
    private var baseTicks: Int = 0
    private var lapTicks: Int = 0
    private var lapNumber = 1
    val laps = arrayListOf<Lap>()
    private val listeners = CopyOnWriteArraySet<StopwatchListener>()
    private var timer = Timer()
    private var startTime = 0L

    enum class State { RUNNING, PAUSED, STOPPED }

    private fun createTimer(): Timer {
        val timer = Timer()
        // The task starts at once and repeats at a fixed rate, so late runs are caught up rather
        // than skipped.
        timer.scheduleAtFixedRate(TickTask(), 0L, 9L)
        return timer
    }

    private fun updateState(state: State) {
        this.state = state
        listeners.forEach { it.onStateChanged(state) }
    }

    fun addListener(updateListener: StopwatchListener) {
        listeners.add(updateListener)
        // A new listener gets the current time and state immediately instead of waiting for the
        // next tick.
        updateListener.onTimeUpdate(ticks * 9L, lapTicks * 9L)
        updateListener.onStateChanged(state)
    }

    @Synchronized
    fun addLap() {
        if (laps.isNotEmpty()) {
            // Before the new lap goes to index 0, the entry from first() gets its final lap and total
            // time.
            laps.first().apply {
                this.lapTime = lapTicks * 9L
                this.totalTime = ticks * 9L
            }
        }
        // Ids come from lapNumber, so after three laps the next one gets id 4.
        laps.add(0, Lap(lapNumber++, lapTicks * 9L, ticks * 9L))
        lapTicks = 0
    }

    fun removeListener(updateListener: StopwatchListener) {
        listeners.remove(updateListener)
    }

    fun reset() {
        timer.cancel()
        updateState(State.STOPPED)
        ticks = 0
        baseTicks = 0
        lapNumber = 1
        lapTicks = 0
        laps.clear()
    }

    fun toggle(recordStart: Boolean) {
        if (state != State.RUNNING) {
            updateState(State.RUNNING)
            // A cancelled Timer cannot schedule again, so each start creates a new one.
            timer.cancel()
            timer = createTimer()
            if (recordStart) {
                startTime = SystemClock.uptimeMillis()
            }
        } else {
            updateState(State.PAUSED)
            // ticks minus baseTicks counts the ticks from earlier runs. For example, with ticks
            // 300, baseTicks 100, startTime 10000 and now 10950, the total is 200×9 + 950 = 2750
            // ms.
            val calculatedTime = (ticks - baseTicks) * 9L
            val realTime = SystemClock.uptimeMillis()
            val totalTime = (realTime - startTime) + calculatedTime
            timer.cancel()
            baseTicks = 0
            ticks--
            listeners.forEach { listener ->
                listener.onTimeUpdate(totalTime, -1L)
            }
        }
    }

    interface StopwatchListener {
        fun onTimeUpdate(totalTime: Long, lapTime: Long)
        fun onStateChanged(state: State)
    }

    class TickTask : TimerTask() {
        override fun run() {
            if (state == State.RUNNING) {
                // Listeners are notified on every tenth tick only
                if (ticks % 10 == 0) {
                    listeners.forEach { listener ->
                        listener.onTimeUpdate(ticks * 9L, lapTicks * 9L)
                    }
                }
                // This uses the same lock as the @Synchronized addLap, so addLap never reads ticks
                // and lapTicks halfway through an update.
                synchronized(StopwatchManager) {
                    ticks++
                    baseTicks++
                    lapTicks++
                }
            }
        }
    }
}
