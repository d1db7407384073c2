/*
 * Sets Firebase Analytics user properties for UserPropertyLogger, fetching the analytics instance
 * on each call and logging, never rethrowing, any exception.
 */
package app.analytics

import android.content.Context
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import userproperty.UserPropertyLogger

class ScenarioUserProperties(private val context: Context) : UserPropertyLogger {
    override fun setProperty(key: String, value: String) {
        try {
            FirebaseAnalytics.getInstance(context).setUserProperty(key, value)
        } catch (e: Exception) {
            Log.w("ScenarioUserProperties", "setUserProperty: ", e)
        }
    }

    companion object
}
