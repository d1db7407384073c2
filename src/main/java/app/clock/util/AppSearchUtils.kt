package app.clock.util

import com.lanrivio.clockios.lib.timer.models.Timer

object AppSearchUtils {
    /** The preset timers offered in the timer list: 1, 3, 5, 10, 15 and 30 minutes and 1 hour. */
    fun getPresetTimers(): List<Timer> =
        listOf(60, 180, 300, 600, 900, 1800, 3600).map { Timer(seconds = it) }
}
