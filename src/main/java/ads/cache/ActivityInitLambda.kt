/*
 * Builds a coroutine block that creates a ConfigRepository for the given activity and refreshes
 * its values.
 */
package ads.cache

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

internal fun activityInitLambda(activity: Activity): suspend CoroutineScope.() -> Unit = {
    ConfigRepository(activity)
        .updateValues()
}
