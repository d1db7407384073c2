/*
 * Fluent builder for a "screen_show" UserFlowEvent that also reports how long the previous screen
 * was visible, derived at build time from startTime and pauseTime against the current clock.
 */
package app.ads.revenue

import app.analytics3.AnalyticsCore
import kotlin.math.max

class ScreenShowEvent {

    private var prevScreenName: String? = null

    private var prevScreenDuration: Long = 0

    private var screenName: String? = null

    private var buttonName: String? = null

    private var startTime: Long = 0

    private var pauseTime: Long = 0


    fun setPrevScreenName(preScreenName: String): ScreenShowEvent {
        this.prevScreenName = preScreenName
        return this
    }

    fun setScreenName(screenName: String): ScreenShowEvent {
        this.screenName = screenName
        return this
    }

    fun setButtonName(buttonName: String?): ScreenShowEvent {
        this.buttonName = buttonName
        return this
    }

    fun setPauseTime(pauseTime: Long): ScreenShowEvent {
        this.pauseTime = pauseTime
        return this
    }

    fun setStartTime(startTime: Long): ScreenShowEvent {
        this.startTime = startTime
        return this
    }


    fun build(): UserFlowEvent {
        if (AnalyticsCore.getInstance().isActive) {
            if (screenName == null) {
                throw IllegalArgumentException("screen_name is required for ScreenShow")
            }
            // Only negative start times are rejected, and only while AnalyticsCore is active;
            // startTime defaults to 0, so an unset value passes this check.
            if (startTime <= -1) {
                throw IllegalArgumentException("timeStartScreen is required >0 for ScreenShow")
            }
        }
        val timeEndScreen = System.currentTimeMillis()
        // pauseDuration is the span from pauseTime to now, skipped when pauseTime is unset (0);
        // e.g. startTime 1000, pauseTime 4000, now 5000 gives 5000 - 1000 - 1000 = 3000 ms.
        val pauseDuration = if (pauseTime > 0) (timeEndScreen - pauseTime) else 0L
        prevScreenDuration = max(timeEndScreen - startTime - pauseDuration, 0L)
        val event = UserFlowEvent("screen_show")
        screenName?.let { event.setScreenName(it) }
        buttonName?.let { event.setButtonName(it) }
        event.setPrevScreenDuration(prevScreenDuration)
        // An unset previous screen name is sent as the literal string "null" rather than omitted.
        event.setPrevScreenName(prevScreenName ?: "null")
        return event
    }
}
