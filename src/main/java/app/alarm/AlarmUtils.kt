/*
 * Builds the pieces the alarm screens and notifications need: zero-padded time text, minute-of-day
 * values from timestamps, and PendingIntents that send an alarm's id to AlarmService,
 * ClockActivity or StrongAlertActivity. The service intents share the alarm id as request code and
 * differ only by action, so each action keeps its own PendingIntent per alarm.
 */
package app.alarm

import ads.provider.AppConfig
import alarm.Alarm
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.lanrivio.clockios.lib.ClockActivity
import com.lanrivio.clockios.lib.alarm.AlarmService
import com.lanrivio.clockios.lib.strong_alert.StrongAlertActivity
import java.util.Calendar

fun Alarm.formatTime(): String {
    val hour = this.getHour()
    val minute = this.getMinute()
    // Pads single digits, so timeInMinutes 545 gives hour 9 and minute 5, formatted as "09:05".
    val hourString = if (hour >= 10) "$hour" else "0$hour"
    val minuteString = if (minute >= 10) "$minute" else "0$minute"
    return "$hourString:$minuteString"
}

fun Alarm.getHour(): Int {
    // Integer division and remainder split minutes into hour and minute, e.g. 545 gives 9 and 5.
    return this.timeInMinutes / 60
}

fun Alarm.getMinute(): Int {
    return this.timeInMinutes % 60
}

fun toMinuteOfDay(millis: Long): Int {
    // Calendar.getInstance uses the default time zone, so the result is local time.
    val calendar = Calendar.getInstance().apply {
        timeInMillis = millis
    }

    // For example, 14:30 local gives 14 * 60 + 30 = 870.
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 +
           calendar.get(Calendar.MINUTE)
}

fun Context.createAlarmIntent(alarm: Alarm): PendingIntent {
    val intent = Intent(this, AlarmService::class.java)
    intent.setAction("ACTION_ALARM_ON_TIME")
    intent.putExtra("alarm_id", alarm.id)

    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same action
    // and request code.
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    return PendingIntent.getService(this, alarm.id, intent, flags)
}

fun Context.createHideAlarmIntent(alarm: Alarm, channelId: String): PendingIntent {
    val intent = Intent(this, AlarmService::class.java)
    intent.setAction("ACTION_HIDE_ALARM")
    intent.putExtra("alarm_id", alarm.id)
    intent.putExtra("Alarm_Channel", channelId)

    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    return PendingIntent.getService(this, alarm.id, intent, flags)
}

fun Context.createClockIntent(alarmId: Int = -1): PendingIntent {
    val intent = Intent(this, ClockActivity::class.java)
    intent.putExtra("tab_extra", 1)

    // The default -1, and any id of zero or below, leave out the dismiss extra.
    if (alarmId > 0) {
        intent.putExtra("dismiss_alarm_id", alarmId)
    }

    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    val requestCode = 1
    // Request code 1 differs from createClockTabIntent's, so each keeps its own PendingIntent
    // and its own extras.
    return PendingIntent.getActivity(this, requestCode, intent, flags)
}

fun Context.createClockTabIntent(): PendingIntent {
    val intent = Intent(this, ClockActivity::class.java)
    intent.putExtra("tab_extra", 3)

    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    val requestCode = 3
    return PendingIntent.getActivity(this, requestCode, intent, flags)
}

/**
 * Opens the full-screen alert for an alarm that fires.
 */
fun Context.createStrongAlertIntent(alarm: Alarm): PendingIntent {
    val intent = Intent(this, StrongAlertActivity::class.java).setAction("action_fire_alarm")
    intent.putExtra("alarm_id", alarm.id)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    // Activity and service PendingIntents are kept apart, so reusing alarm.id here does not clash
    // with the AlarmService intents.
    return PendingIntent.getActivity(this, alarm.id, intent, flags)
}

fun Context.createSnoozeIntent(alarm: Alarm): PendingIntent {
    val intent = Intent(this, AlarmService::class.java).setAction("ACTION_SNOOZE_ALARM")
    intent.putExtra("alarm_id", alarm.id)

    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    return PendingIntent.getService(this, alarm.id, intent, flags)
}

fun getNativeClockType(): Int {
    // Falls back to 4 when the config has no value for this key.
    return AppConfig.getInstance().getLong("type_native_clock", 4).toInt()
}

fun currentMinuteOfDay(): Int {
    // Gives the current local time on the same minute-of-day scale that toMinuteOfDay produces.
    return toMinuteOfDay(System.currentTimeMillis())
}
