package utils

import android.app.Activity
import android.content.Intent

/** Opens a screen from another. */
object ActivityNavigator {
    @JvmStatic
    fun launch(activity: Activity, intent: Intent) = activity.startActivity(intent)
}
