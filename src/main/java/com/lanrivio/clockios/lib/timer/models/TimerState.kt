package com.lanrivio.clockios.lib.timer.models

/**
 * total and tick are milliseconds: the timer's length and what is left of it.
 */
sealed class TimerState {
    object Idle : TimerState()
    object Finished : TimerState()
    object Recent : TimerState()
    data class Running(val total: Long, val tick: Long) : TimerState()
    data class Paused(val total: Long, val tick: Long) : TimerState()
}
