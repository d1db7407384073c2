/*
 * Redraws its widget on any broadcast it receives; the base view registers it for date, time and
 * timezone changes.
 */
package com.pritebex.fastlauncher.widget.calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DateTimeChangeReceiver(private val widget: BaseCalendarWidgetView) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        widget.refreshWidget()
    }
}
