/*
 * Builder for the overlay_show user-flow event: the setters chain and store fields, and build
 * copies each set field onto a new UserFlowEvent.
 */
package app.ads.revenue

/**
 * Builds the overlay_show event: the screen, the overlay's type and name and an optional value.
 */
class LogEvent {
    private var screenName: String? = null
    private var overlayType: String? = null
    private var overlayName: String? = null
    private var value: String? = null

    fun setScreenName(screenName: String) = apply { this.screenName = screenName }

    fun setOverlayType(overlayType: String) = apply { this.overlayType = overlayType }

    fun setOverlayName(overlayName: String) = apply { this.overlayName = overlayName }

    fun setValue(value: String) = apply { this.value = value }

    fun build(): UserFlowEvent {
        val event = UserFlowEvent("overlay_show")
        // Fields never set are left off the event rather than sent as null; build can be called
        // again for another event.
        screenName?.let { event.setScreenName(it) }
        overlayType?.let { event.setOverlayType(it) }
        overlayName?.let { event.setOverlayName(it) }
        value?.let { event.setValue(it) }
        return event
    }
}
