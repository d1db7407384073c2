/*
 * Opens StrongAlertActivity from the intents that lead to it. For an alarm, that is the
 * full-screen intent of the notification AlarmService posts. For a timer, it is the intent from
 * TimerIntents.buildAlertPendingIntent. Each test waits for the title to show the label, clicks
 * primary_button, and checks the effect. For the alarm, the activity finishes and an alarm is
 * scheduled near nine minutes on. For the timer, a service start carries action_delete_timer and
 * the timer's id. fresh.open returns the opened activity.
 */
package com.lanrivio.clockios.lib.strong_alert

import alarm.Alarm
import alarms.AlarmRepository
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.clock.util.FreshProcess
import app.clock.util.getClockRepository
import app.timer.intent.TimerIntents
import com.lanrivio.clockios.lib.alarm.AlarmService
import com.lanrivio.clockios.lib.timer.models.Timer
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The full-screen alert that a ringing alarm's notification opens shows its label and snoozes it nine minutes on; a finished timer's alert stops the timer. */
@RunWith(RobolectricTestRunner::class)
class StrongAlertActivityTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
    }

    @Test
    fun theRingingAlarmsAlertShowsItsLabelAndSnoozesIt() {
        // The same setup as in AlarmServiceTest produces the ringing notification, and its
        // full-screen intent is the only input given to the activity.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val repository = AlarmRepository.getInstance(context)
        val id = runBlocking(Dispatchers.IO) { repository.saveAlarm(Alarm(timeInMinutes = 7 * 60, days = -2, isEnabled = true, label = "Wake")) }.toInt()
        Robolectric.buildService(AlarmService::class.java).create().get()
            .onStartCommand(Intent(context, AlarmService::class.java).setAction("ACTION_ALARM_ON_TIME").putExtra("alarm_id", id), 0, 1)
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        idleUntil { notifications.getNotification(id) != null }
        // savedIntent unwraps the PendingIntent to the Intent it carries, and that Intent is then
        // handed to buildActivity.
        val alert = shadowOf(notifications.getNotification(id).fullScreenIntent).savedIntent

        val activity = fresh.open(Robolectric.buildActivity(StrongAlertActivity::class.java, alert))
        val title = activity.findViewById<TextView>(R.id.title_text)!!
        // The label shows up only after idling, so the test waits for it before asserting.
        idleUntil { title.text.toString() == "Wake" }
        assertEquals("Wake", title.text.toString())
        val before = System.currentTimeMillis()
        activity.findViewById<View>(R.id.primary_button)!!.performClick() // Snooze
        assertTrue(activity.isFinishing)
        val alarms = shadowOf(repository.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        idleUntil { alarms.peekNextScheduledAlarm() != null }
        // The trigger time is checked within 5,000 ms of before plus 540,000 ms, which is the nine
        // minutes.
        assertEquals((before + 9 * 60_000).toDouble(), alarms.peekNextScheduledAlarm()!!.triggerAtTime.toDouble(), 5_000.0)
    }

    @Test
    fun aFinishedTimersAlertStopsTheTimer() {
        val timer = Timer(seconds = 60, label = "Tea")
        // The saved id is written back into the Timer, so the alert intent built from it names the
        // stored timer.
        val id = runBlocking(Dispatchers.IO) { context.getClockRepository().saveTimer(timer) }.toInt().also { timer.id = it }
        // The intent that TimerService's end-of-timer notification opens full screen.
        val alert = shadowOf(TimerIntents.buildAlertPendingIntent(context, timer)).savedIntent
        val activity = fresh.open(Robolectric.buildActivity(StrongAlertActivity::class.java, alert))
        val title = activity.findViewById<TextView>(R.id.title_text)!!
        idleUntil { title.text.toString() == "Tea" }
        activity.findViewById<View>(R.id.primary_button)!!.performClick() // Stop
        // The stop shows up as a started service intent carrying action_delete_timer and
        // extra_timer_id. A missing extra would read as the default -1 and fail the comparison.
        val stop = shadowOf(context).nextStartedService
        assertEquals("action_delete_timer" to id, stop.action to stop.getIntExtra("extra_timer_id", -1))
        assertTrue(activity.isFinishing)
    }
}
