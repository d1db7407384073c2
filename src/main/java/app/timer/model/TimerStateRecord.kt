/*
 * Wraps one TimerState so it gets data-class equality, hashing and copy.
 */
package app.timer.model

import com.lanrivio.clockios.lib.timer.models.TimerState

data class TimerStateRecord(val timerState: TimerState)
