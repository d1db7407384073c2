/*
 * Fluent builder for a "button_click" UserFlowEvent: the setters store fields, and build copies
 * each non-null one into the event's parameters.
 */
package app.ads.revenue

import app.analytics3.AnalyticsCore

class ButtonClickEvent {

    private var screenName: String? = null

    private var buttonName: String? = null

    private var overlayName: String? = null

    private var value: String? = null

    fun setScreenName(screenName: String): ButtonClickEvent {
        this.screenName = screenName
        return this
    }

    fun setButtonName(buttonName: String): ButtonClickEvent {
        this.buttonName = buttonName
        return this
    }

    fun setOverlayName(overlayName: String?): ButtonClickEvent {
        this.overlayName = overlayName
        return this
    }

    fun setValue(value: String): ButtonClickEvent {
        this.value = value
        return this
    }

    /**
     * Missing screen or button names are rejected only while AnalyticsCore reports isActive;
     * otherwise build still succeeds and leaves out the absent keys, e.g. calling only
     * setValue("x") yields an event with just value set.
     */
    fun build(): UserFlowEvent {
        if (AnalyticsCore.getInstance().isActive) {
            if (screenName == null) {
                throw IllegalArgumentException("screen_name is required for ButtonClick")
            }
            if (buttonName == null) {
                throw IllegalArgumentException("button_name is required for ButtonClick")
            }
        }

        val event = UserFlowEvent("button_click")
        screenName?.let { event.setScreenName(it) }
        buttonName?.let { event.setButtonName(it) }
        overlayName?.let { event.setOverlayName(it) }
        value?.let { event.setValue(it) }
        return event
    }
}
