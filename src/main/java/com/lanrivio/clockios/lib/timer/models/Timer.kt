package com.lanrivio.clockios.lib.timer.models

/**
 * A row of the timers table; state is stored as JSON through TimerStateConverter.
 */
data class Timer(
    var id: Int = 0,
    val seconds: Int = 0,
    val state: TimerState = TimerState.Idle,
    val vibrate: Boolean = false,
    val soundUri: String = "",
    val soundTitle: String = "",
    val label: String = "",
    val createdAt: Long = 0L,
    val channelId: String? = null,
    val oneShot: Boolean = false
)
