/*
 * Saves an enabled alarm labelled Wake through AlarmRepository, then drives AlarmService directly
 * with onStartCommand. ACTION_ALARM_ON_TIME posts a notification under the alarm id.
 * ACTION_SNOOZE_ALARM cancels that notification and schedules the alarm about nine minutes after
 * the snooze. The private idleUntil polls the main looper in 10 ms steps for up to 10 seconds, so
 * queued main-thread work and work on other threads can finish.
 */
package com.lanrivio.clockios.lib.alarm

import alarm.Alarm
import alarms.AlarmRepository
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.clock.util.FreshProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** An alarm that comes due rings with a notification; snoozing it drops the notification and sets it again nine minutes on. */
@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
    }

    @Test
    fun aDueAlarmRingsAndASnoozeSetsItNineMinutesLater() {
        // Exact alarms are allowed, so the snooze can schedule on the shadow AlarmManager.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val repository = AlarmRepository.getInstance(context)
        // saveAlarm runs on Dispatchers.IO. Its result, as an Int, is passed in alarm_id and
        // looked up as the notification id.
        val id = runBlocking(Dispatchers.IO) { repository.saveAlarm(Alarm(timeInMinutes = 7 * 60, days = -2, isEnabled = true, label = "Wake")) }.toInt()
        val service = Robolectric.buildService(AlarmService::class.java).create().get()

        service.onStartCommand(Intent(context, AlarmService::class.java).setAction("ACTION_ALARM_ON_TIME").putExtra("alarm_id", id), 0, 1)
        idleUntil { notifications.getNotification(id) != null }
        assertNotNull(notifications.getNotification(id))

        // before is taken just ahead of the snooze. The scheduled trigger must lie within 5,000 ms
        // of before plus 540,000 ms.
        val before = System.currentTimeMillis()
        service.onStartCommand(Intent(context, AlarmService::class.java).setAction("ACTION_SNOOZE_ALARM").putExtra("alarm_id", id), 0, 2)
        // No idling happens between the snooze command and this check, so the notification is
        // already gone by the time onStartCommand returns.
        assertNull(notifications.getNotification(id))
        // The repository is a process-wide singleton: its alarm manager is the one of the context it was made with.
        val alarms = shadowOf(repository.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        idleUntil { alarms.peekNextScheduledAlarm() != null }
        assertEquals((before + 9 * 60_000).toDouble(), alarms.peekNextScheduledAlarm()!!.triggerAtTime.toDouble(), 5_000.0)
    }
}
