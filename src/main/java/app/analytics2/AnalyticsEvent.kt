/*
 * Builds one named analytics event whose parameters are added through chained with-methods. Each
 * method writes a single key into the inherited params and returns the same event. Sending writes
 * the params to the debug log when the core instance is active, then hands over to the base send.
 */
package app.analytics2

import android.content.Context
import android.util.Log
import app.analytics3.AnalyticsCore
import app.analytics4.BaseEvent

class AnalyticsEvent(eventName: String) : BaseEvent() {
    init {
        // The name goes into the inherited field before any parameter is added, so every later
        // call works on an event that already has its name.
        this.eventName = eventName
    }

    override fun send(context: Context) {
        if (AnalyticsCore.getInstance().isActive) {
            Log.d("TAG", "push: " + this.params)
        }
        super.send(context)
    }

    fun withWallpaperId(wallpaperId: String): AnalyticsEvent {
        this.params.putString("id", wallpaperId)
        return this
    }

    fun withType(obdType: String): AnalyticsEvent {
        this.params.putString("type", obdType)
        return this
    }

    fun withScreenName(screenName: String): AnalyticsEvent {
        this.params.putString("screen_name", screenName)
        return this
    }

    fun withButtonName(buttonName: String): AnalyticsEvent {
        this.params.putString("button_name", buttonName)
        return this
    }

    fun withDiscovery(isDiscovery: Boolean): AnalyticsEvent {
        this.params.putBoolean("is_discovery", isDiscovery)
        return this
    }
}
