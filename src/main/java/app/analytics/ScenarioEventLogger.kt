/*
 * Forwards EventLogger events to Firebase Analytics by copying every map entry into a Bundle as a
 * string parameter. Any exception is logged as a warning and dropped, so callers never see a
 * failure.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import event.EventLogger

class ScenarioEventLogger(private val context: Context) : EventLogger {
    override fun logEvent(eventName: String, params: Map<String, String>) {
        try {
            val bundle = Bundle()
            for ((k, v) in params) bundle.putString(k, v)
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
        } catch (e: Exception) {
            Log.w("ScenarioEventLogger", "logEvent: ", e)
        }
    }

    companion object
}
