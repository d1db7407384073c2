/*
 * Builds an "error_show" event whose error type, screen name and button name are passed straight
 * to params.putString on construction, null values included.
 */
package app.ads.revenue

import app.analytics4.BaseEvent

class ErrorShowEvent(errorType: String?, screenName: String?, buttonName: String?) : BaseEvent() {

    init {
        eventName = "error_show"
        params.putString("error_type", errorType)
        params.putString("screen_name", screenName)
        params.putString("button_name", buttonName)
    }

    companion object {
        private val ERROR_KEYS: Set<String> =
            kotlin.collections.setOf("error_type", "screen_name", "button_name")
    }
}
