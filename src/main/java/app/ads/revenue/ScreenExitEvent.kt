/*
 * Fluent builder for a "screen_exit" UserFlowEvent that carries the previous screen's name and how
 * long it was shown.
 */
package app.ads.revenue

import app.analytics3.AnalyticsCore
import kotlin.math.max

class ScreenExitEvent {

    private var prevScreenName: String? = null

    private var prevScreenDuration: Long = 0

    fun setPrevScreenName(prevScreenName: String): ScreenExitEvent {
        this.prevScreenName = prevScreenName
        return this
    }

    fun setPrevScreenDuration(prevScreenDuration: Long): ScreenExitEvent {
        this.prevScreenDuration = prevScreenDuration
        return this
    }

    fun build(): UserFlowEvent {
        if (AnalyticsCore.getInstance().isActive) {
            if (prevScreenName == null) {
                throw IllegalArgumentException("prev_screen_name is required for ScreenExit")
            }
            // A duration of zero counts as missing, so while AnalyticsCore is active a caller must
            // set a positive value; when inactive, a zero or negative duration passes here and is
            // clamped to 0 below.
            if (prevScreenDuration <= 0) {
                throw IllegalArgumentException("prev_screen_duration is required for ScreenExit")
            }
        }
        val roundDuration = max(prevScreenDuration, 0L)
        val event = UserFlowEvent("screen_exit")
        prevScreenName?.let { event.setPrevScreenName(it) }
        event.setPrevScreenDuration(roundDuration)
        return event
    }
}
