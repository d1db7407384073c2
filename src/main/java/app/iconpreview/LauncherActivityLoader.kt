/*
 * Lists the launcher activities of installed apps for the current user, through one shared
 * instance built on the application context.
 */
package app.iconpreview

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LauncherActivityLoader(
    private val context: Context
) {

    companion object {
        private var instance: LauncherActivityLoader? = null

        /**
         * The first caller's context is kept; later contexts are ignored.
         */
        fun getInstance(context: Context) = instance ?: LauncherActivityLoader(context.applicationContext).also {
            instance = it
        }
    }

    suspend fun loadActivities(): List<LauncherActivityInfo> = withContext(Dispatchers.IO) {
        getActivities()
    }

    fun getActivities(): List<LauncherActivityInfo> {
        return try {
            val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            // A null package asks for activities of all packages; any exception yields an empty
            // list instead of propagating.
            launcherApps.getActivityList(null, android.os.Process.myUserHandle())
        } catch (_: Exception) {
            emptyList()
        }
    }
}
