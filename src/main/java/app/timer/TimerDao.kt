package app.timer

import com.lanrivio.clockios.lib.timer.models.Timer

interface TimerDao {
    suspend fun getAllTimers(): List<Timer>

    /** Inserts or replaces the timer; returns its row id. */
    suspend fun saveTimer(timer: Timer): Long

    suspend fun getTimer(id: Int): Timer?

    suspend fun deleteTimer(id: Int): Int
}
