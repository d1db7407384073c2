/*
 * Handles the local calendar-permission-granted broadcast. It redraws the widget, then, if
 * READ_CALENDAR is now held, registers the widget's calendar observer, which the base view skipped
 * at attach while the permission was missing.
 */
package com.pritebex.fastlauncher.widget.calendar

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.android.launcher3.LauncherFlags

class PermissionGrantedReceiver(private val widget: BaseCalendarWidgetView) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        widget.refreshWidget()

        val hasCalendarPermission = LauncherFlags.hasPermission(context, Manifest.permission.READ_CALENDAR)

        if (hasCalendarPermission) {
            val contentObserver = BaseCalendarWidgetView.getContentObserver(widget)
            widget.context.contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, false, contentObserver)
        }
    }
}
