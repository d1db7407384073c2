/*
 * Keeps alarms in the DAO obtained from ClockDatabase and turns a stored alarm into a pending
 * system alarm clock. scheduleNextAlarm works out how many seconds remain until the alarm's next
 * firing from its days value and minute of day, then hands that delay to scheduleAlarmAt, which
 * converts it to a wall-clock time and registers it with AlarmManager. cancelAlarm removes it
 * again through the intent built by the same createAlarmIntent helper. DAO calls that return a row
 * count are reduced to whether any row changed. One instance, bound to the application context, is
 * shared through the Factory companion, and local DISABLE_ALARM_ACTION broadcasts reach listeners
 * through AlarmDisableReceiver.
 */
package alarms

import alarm.Alarm
import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.app.AlarmManagerCompat
import app.alarm.createAlarmIntent
import app.alarm.createClockIntent
import app.alarm.currentMinuteOfDay
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.clock.util.NavigationHelper
import app.clock.util.getClockPreferences
import app.clock.util.getDefaultAlarmSoundTitle
import app.clock.util.getDefaultAlarmSoundUri
import com.pritebex.fastlauncher.R.string as StringResources
import com.lanrivio.clockios.lib.common.data.ClockDatabase
import java.util.Calendar
import kotlin.math.pow

class AlarmRepository private constructor(val context: Context) {
    private val dao: AlarmDao = ClockDatabase.getInstance(context).alarmDao()

    /**
     * Cancels the pending intent that createAlarmIntent builds for this alarm, the same one
     * scheduleAlarmAt registers; the stored row is not touched.
     */
    fun cancelAlarm(alarm: Alarm) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(context.createAlarmIntent(alarm))
    }

    /**
     * True when the DAO reports at least one deleted row, so deleting an alarm that is not stored
     * yields false.
     */
    suspend fun deleteAlarm(alarm: Alarm): Boolean {
        return dao.deleteAlarm(alarm) > 0
    }

    suspend fun loadAlarms() = dao.loadAlarms()

    suspend fun loadEnabledAlarms() = dao.loadEnabledAlarms()

    suspend fun countAlarms() = dao.countAlarms()

    suspend fun loadAlarm(id: Int) = dao.loadAlarmsForDay(id)

    /**
     * Registers [onUpdated] for local "DISABLE_ALARM_ACTION" broadcasts.
     * @return a function that unregisters the receiver again
     */
    fun registerUpdateListener(onUpdated: (Intent) -> Unit): () -> Unit {
        // A new receiver is created on every call, so each listener has its own registration and
        // its own unregister function.
        val receiver = AlarmDisableReceiver(onUpdated).also {
            LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter("DISABLE_ALARM_ACTION"))
        }
        return { LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver) }
    }

    suspend fun saveAlarm(alarm: Alarm) = dao.saveAlarm(alarm)

    /**
     * Programs an alarm using AlarmManager that will be triggered
     * at the desired time in the future
     *
     * The delay to the alarm is:
     *      days * 86400 + hours * 3600 + mins * 60
     */
    fun scheduleNextAlarm(alarm: Alarm) {
        Log.i("IOSAlarm_AlarmRepository", "scheduleNextAlarm: $alarm")

        // Only the weekday of this calendar changes in the loop below; its seconds field is
        // subtracted from every delay so the alarm lands at the start of the target minute.
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        val minuteOfDay = currentMinuteOfDay()

        // -2 adds a full day of 1440 minutes, so alarm 420 with now 1380 gives (420-1380+1440)*60
        // = 28800 seconds; -1 uses today's difference alone; any other value is read as a weekday
        // bit mask.
        when (alarm.days) {
            -2 -> {
                scheduleAlarmAt(alarm, (alarm.timeInMinutes - minuteOfDay + 1440) * 60 - calendar.get(Calendar.SECOND))
            }

            -1 -> {
                scheduleAlarmAt(
                    alarm,
                    (alarm.timeInMinutes - minuteOfDay) * 60 - calendar.get(Calendar.SECOND))
            }

            else -> {
                // Eight passes cover today and the next seven days, so a one-day mask whose time
                // has passed today is found again next week: Monday-only mask 1, alarm 480, now
                // Monday minute 600 matches at dayIndex 7 with (480-600+10080)*60 = 597600
                // seconds, less the current second.
                for (dayIndex in 0 until 8) {
                    // Calendar.DAY_OF_WEEK starts with SUNDAY(1), MONDAY(2) ..., we need convert to (MONDAY0, TUESDAY1, ....)
                    val weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
                    // Bit weekday of the mask: Monday is 1, Tuesday 2, and so on up to Sunday 64.
                    val dayFlag = 2.0.pow(weekday.toDouble()).toInt()
                    // On dayIndex 0 the alarm minute must still be ahead of now, so an equal
                    // minute counts as passed; later days match on the bit alone and add dayIndex
                    // whole days.
                    if ((alarm.days and dayFlag) != 0 && (alarm.timeInMinutes > minuteOfDay || dayIndex > 0)) {
                        scheduleAlarmAt(
                            alarm,
                            ((alarm.timeInMinutes - minuteOfDay + dayIndex * 1440) * 60) - calendar.get(Calendar.SECOND))
                        // Only the earliest matching day is scheduled; a mask with none of the
                        // seven bits set schedules nothing.
                        return
                    }
                    calendar.add(Calendar.DATE, 1)
                }
            }
        }
    }

    fun scheduleAlarmAt(alarm: Alarm, seconds: Int) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // seconds is relative to now, so this is the trigger time in epoch milliseconds.
        val timeToAlert = System.currentTimeMillis() + seconds * 1000

        try {
            // From API 31, exact alarms require canScheduleExactAlarms(); when it is false nothing
            // is scheduled and the user only sees a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {      // Android 12 and later
                if (manager.canScheduleExactAlarms()) {
                    // The clock intent is the one shown for the alarm clock, and the alarm intent
                    // is the operation fired at timeToAlert.
                    AlarmManagerCompat.setAlarmClock(manager, timeToAlert, context.createClockIntent(), context.createAlarmIntent(alarm))
                } else {
                    Toast.makeText(context, StringResources.alarmScheduleFailed, Toast.LENGTH_LONG).show()
                }
            } else {
                AlarmManagerCompat.setAlarmClock(manager, timeToAlert, context.createClockIntent(), context.createAlarmIntent(alarm))
            }
        } catch (e: Exception) {
            // Any scheduling failure is logged and reported with the same toast instead of being
            // thrown to the caller.
            Log.e("IOSAlarm_AlarmRepository", "setupAlarmClock: ", e)
            Toast.makeText(context, StringResources.alarmScheduleFailed, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Determines if [Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM] is denied
     * @return `true` if the permission has been forbidden
     */
    fun isExactAlarmDenied(): Boolean {
        // Negation of the NavigationHelper check, so true means exact alarms are not allowed.
        return !NavigationHelper.isExactAlarmAllowed(context)
    }

    suspend fun setAlarmEnabledAsync(id: Int, enabled: Boolean): Boolean {
        val result = dao.setAlarmEnabled(id, enabled)
        return result > 0
    }

    /**
     * Preconfigure two alarms: one in the morning and one in the evening.
     *
     * Does nothing once the "preference_pre_add_alarm" preference has been cleared.
     *
     * @return `true` if alarms were added successfully and then performed the related
     * preferences to indicate the operation has been done.
     */
    suspend fun addDefaultAlarms(): Boolean {

        // The flag defaults to true, so the defaults are inserted on the first call; it is set to
        // false only after a successful insert.
        if (!context.getClockPreferences().getBoolean("preference_pre_add_alarm", true))
            return false

        try {
            // 480 and 1020 are minutes of the day, 08:00 and 17:00, on the same scale that
            // scheduleNextAlarm compares with currentMinuteOfDay; every other Alarm field keeps
            // its default.
            dao.insertAll(
                listOf(
                    Alarm(
                        timeInMinutes = 480,
                        soundTitle = context.getDefaultAlarmSoundTitle(),
                        soundUri = context.getDefaultAlarmSoundUri().toString(),
                        label = context.getString(StringResources.morningAlarmLabel)
                    ),
                    Alarm(
                        timeInMinutes = 1020,
                        soundTitle = context.getDefaultAlarmSoundTitle(),
                        soundUri = context.getDefaultAlarmSoundUri().toString(),
                        label = context.getString(StringResources.eveningAlarmLabel)
                    ),
                )
            )
        } catch (e: Exception) {
            // The flag is left true, so the next call tries the insert again.
            return false
        }

        return try {
            // apply() writes asynchronously; if this block throws, the alarms are already inserted
            // but false is returned.
            with(context.getClockPreferences().edit()) {
                putBoolean("preference_pre_add_alarm", false)
                apply()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    suspend fun setAlarmDays(id: Int, days: Int): Boolean {
        return dao.setAlarmDays(id, days) > 0
    }

    /**
     * Forwards every received intent unchanged and ignores the context argument.
     */
    class AlarmDisableReceiver(private val onUpdated: (Intent) -> Unit) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            onUpdated(intent)
        }
    }

    companion object Factory {
        private var instance: AlarmRepository? = null

        /**
         * The first call fixes the instance to that call's application context, and later calls
         * return it whatever context they pass; using applicationContext keeps no Activity alive
         * for the lifetime of the singleton.
         */
        fun getInstance(context: Context): AlarmRepository {
            if (instance == null) {
                instance = AlarmRepository(context.applicationContext)
            }
            return instance!!
        }
    }
}
