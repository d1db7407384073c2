/*
 * Defines a BaseEvent whose name is given by the caller and whose parameters are filled by
 * chainable setters, each writing one fixed key into params. ButtonClickEvent, ScreenExitEvent and
 * ScreenShowEvent build instances of it, and send checks AnalyticsCore's session state before
 * handing off to BaseEvent.
 */
package app.ads.revenue

import app.analytics3.AnalyticsCore
import android.content.Context
import android.util.Log
import app.analytics4.BaseEvent

class UserFlowEvent(screenNameEvent: String) : BaseEvent() {

    init {
        eventName = screenNameEvent
    } // Тип события, например: button_click, screen_show и т.д.

    fun setScreenName(screenName: String): UserFlowEvent {
        params.putString("screen_name", screenName)
        return this
    }

    fun setButtonName(buttonName: String): UserFlowEvent {
        params.putString("button_name", buttonName)
        return this
    }

    fun setPrevScreenName(prevScreenName: String): UserFlowEvent {
        params.putString("prev_screen_name", prevScreenName)
        return this
    }

    fun setPrevScreenDuration(prevScreenDuration: Long): UserFlowEvent {
        params.putLong("prev_screen_duration", prevScreenDuration)
        return this
    }

    fun setOverlayType(overlayType: String): UserFlowEvent {
        params.putString("overlay_type", overlayType)
        return this
    }

    fun setOverlayName(overlayName: String): UserFlowEvent {
        params.putString("overlay_name", overlayName)
        return this
    }

    fun setValue(value: String): UserFlowEvent {
        params.putString("value", value)
        return this
    }

    /**
     * Returns without sending when sessions are disabled; when AnalyticsCore is active the params
     * are also logged before BaseEvent.send runs.
     */
    override fun send(context: Context?) {
        if (!AnalyticsCore.getInstance().isSessionEnabled) {
            return
        }
        if (AnalyticsCore.getInstance().isActive) {
            Log.d("UserFlowEvent", "push: $params")
        }
        super.send(context)
    }

    companion object {
        /**
         * Lists the seven keys written by the setters above.
         */
        private val KNOWN_KEYS: Set<String> = kotlin.collections.setOf(
            "screen_name",
            "button_name",
            "prev_screen_name",
            "prev_screen_duration",
            "overlay_type",
            "overlay_name",
            "value"
        )
    }
}
