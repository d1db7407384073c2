/*
 * Converts a TimerState to and from JSON through a TimerStateRecord wrapper, using the shared Gson
 * instance.
 */
package app.timer.state

import app.timer.model.TimerStateRecord
import com.lanrivio.clockios.lib.common.gson.GsonProvider
import com.lanrivio.clockios.lib.timer.models.TimerState

class TimerStateConverter {

    fun fromJson(value: String): TimerState {
        return try {
            GsonProvider.gson.fromJson(value, TimerStateRecord::class.java).timerState
        } catch (e: Exception) {
            TimerState.Idle
        }
    }

    fun toJson(state: TimerState): String {
        return GsonProvider.gson.toJson(TimerStateRecord(state))
    }
}
