/*
 * Helps with the exact-alarm permission. One call opens the system page to grant it and the other
 * tells whether it is granted. Both treat versions before Android 12 as needing nothing, so the
 * page never opens and the check returns true.
 */
package app.clock.util

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object NavigationHelper {
    /**
     * Opens the system page where the user lets the app schedule exact alarms (Android 12 and later).
     */
    fun openAddAlarm(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        try {
            // NEW_TASK lets any context, not only an activity, start the page.
            context.startActivity(
                Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
        }
    }

    fun isExactAlarmAllowed(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
}
