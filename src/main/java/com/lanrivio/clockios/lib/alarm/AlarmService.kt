/*
 * Runs the alarm actions delivered to this started service. onStartCommand dispatches on the
 * action string, and each handler reads the alarm id, loads the alarm from the shared
 * AlarmRepository and works on it inside one main-dispatcher coroutine scope. A firing alarm gets
 * a notification channel keyed by its sound and vibration, plus an insistent full-screen
 * notification with a dismiss action and an optional snooze action. Dismissing deletes that
 * channel and disables alarms with negative days, snoozing reschedules, and rescheduling replays
 * the enabled alarms. The repository is set in onCreate, and onDestroy cancels all pending
 * coroutines.
 */
package com.lanrivio.clockios.lib.alarm

import ads.provider.AdManagerProvider
import alarm.Alarm
import alarms.AlarmRepository
import app.alarm.createClockIntent
import app.alarm.createHideAlarmIntent
import app.alarm.createSnoozeIntent
import app.alarm.createStrongAlertIntent
import app.alarm.currentMinuteOfDay
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.clock.util.cancelNotification
import app.clock.util.deleteNotificationChannelSafely
import app.clock.util.grantRingtoneUriPermission
import com.pritebex.fastlauncher.R.drawable as NotificationIcons
import com.pritebex.fastlauncher.R.string as StringResources

class AlarmService : Service() {

    private lateinit var repository: AlarmRepository
    /**
     * Handlers launch here, so each handler's work starts on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        repository = AlarmRepository.getInstance(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling drops any coroutine still waiting, including the auto-dismiss delay, so a
        // notification posted by that coroutine stays up.
        scope.coroutineContext.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A START_STICKY restart can deliver a null intent, and with nothing to act on the service
        // simply stays sticky.
        if (intent == null) {
            return START_STICKY
        } else {
            Log.i(
                "IOSAlarm_AlarmService",
                "onStartCommand: ${intent.action} ${intent.getIntExtra("alarm_id", -1)}",
            )
        }

        // Unknown actions match no branch and are ignored.
        when (intent.action) {
            "ACTION_DISABLE_ALARM" -> handleDisableAlarm(intent)
            "ACTION_ALARM_ON_TIME" -> handleAlarmOnTime(intent)
            "ACTION_SNOOZE_ALARM" -> handleSnooze(intent)
            "ACTION_RESCHEDULE_ALARMS" -> rescheduleAlarms()
            "ACTION_HIDE_ALARM" -> handleHideAlarm(intent)
        }

        return START_STICKY
    }


    private fun handleAlarmOnTime(intent: Intent) {
        val alarmId = intent.getIntExtra("alarm_id", -1)
        // A missing extra yields -1, and zero or negative ids are rejected.
        if (alarmId <= 0) return

        scope.launch {
            val alarm = repository.loadAlarm(alarmId)
            // A deleted alarm posts nothing and starts no auto-dismiss timer.
            if (alarm != null) {
                postAlarmNotification(alarm)
                // Auto-dismiss after 5 minutes
                delay(5 * 60 * 1000)
                cancelNotification(alarmId)
            }
        }
    }

    private fun handleDisableAlarm(intent: Intent) {
        val alarmId = intent.getIntExtra("alarm_id", -1)
        if (alarmId <= 0) return

        scope.launch {
            val alarmToDisable = repository.loadAlarm(alarmId)
            // Only alarms with negative days are turned off, and for days of 0 or more the alarm
            // stays enabled.
            if (alarmToDisable == null || alarmToDisable.days >= 0) {
                return@launch
            }

            // Update the database to toggle the alarm off
            val success = repository.setAlarmEnabledAsync(alarmToDisable.id, false)

            // The local broadcast goes out only after the database write reports success, so
            // listeners never see a disable that did not persist.
            if (success) {
                val bm = LocalBroadcastManager.getInstance(applicationContext)

                val intent = Intent("DISABLE_ALARM_ACTION").apply {
                    putExtra("alarm_id", alarmToDisable.id)
                }
                bm.sendBroadcast(intent)
            }
        }
    }

    private fun handleHideAlarm(intent: Intent) {
        val alarmId = intent.getIntExtra("alarm_id", -1)
        val channelId = intent.getStringExtra("Alarm_Channel")

        // The channel is deleted before the id check, so it goes even when the id is missing or
        // invalid.
        channelId?.let { deleteNotificationChannelSafely(it) }

        if (alarmId <= 0) return

        // Hide notification
        cancelNotification(alarmId)

        // Disable the alarm
        handleDisableAlarm(intent)
    }

    private fun rescheduleAlarms() {
        scope.launch {
            repository.loadEnabledAlarms().forEach {
                // Alarms with days == -1 whose minute of day is now or already past are skipped.
                // For example, at 08:30 (minute 510) an alarm at 480 is skipped and one at 540 is
                // scheduled.
                if (it.days == -1 && it.timeInMinutes <= currentMinuteOfDay()) {
                    return@forEach
                }

                repository.scheduleNextAlarm(it)
            }
        }
    }

    private fun handleSnooze(intent: Intent) {
        val alarmId = intent.getIntExtra("alarm_id", -1)
        if (alarmId <= 0) return

        // The notification is cancelled synchronously, before the alarm is loaded, so the ringing
        // stops even if the alarm no longer exists.
        cancelNotification(alarmId)

        scope.launch {
            repository.loadAlarm(alarmId)?.let {
                // 9 * 60 = 540 is the snooze offset, and its unit is whatever scheduleAlarmAt
                // expects.
                repository.scheduleAlarmAt(it, 9 * 60)
            }
        }
    }

    private fun postAlarmNotification(alarm: Alarm) {
        AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()

        createNotification(
            createClockIntent(
                alarm.id,
            ),
            alarm
        ).let {
            val nm =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager


            try {
                nm.notify(alarm.id, it)
            } catch (_: Exception) {
                Toast.makeText(this, StringResources.notificationFailed, Toast.LENGTH_SHORT).show()
            }

            // Only alarms with positive days schedule their following occurrence here.
            if (alarm.days > 0) {
                repository.scheduleNextAlarm(alarm)
            }
        }
    }

    private fun createNotification(
        notificatonIntent: PendingIntent,
        alarm: Alarm,
    ): Notification {
        alarm.soundUri.let {
            // The literal "silent" means no sound, so no URI permission is granted for it.
            if (it != "silent") {
                this.grantRingtoneUriPermission(it)
            }
        }

        // A channel's sound and vibration cannot be changed after creation, so the id encodes both
        // and each combination gets its own channel. For example, a vibrating alarm with sound URI
        // U uses ios_alarm_channel_U_true.
        val channelId = "ios_alarm_channel_${alarm.soundUri}_${alarm.vibrate}"
        val label = alarm.label.ifEmpty {
            getString(StringResources.defaultAlarmLabel)
        }

        val audioAttributes = AudioAttributes.Builder().apply {
            setUsage(AudioAttributes.USAGE_ALARM)
            setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            @Suppress("DEPRECATION")
            setLegacyStreamType(AudioManager.STREAM_ALARM)
            setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
        }.build()

        val nm =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        NotificationChannel(
            channelId,
            label,
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            // Asks that this channel's alerts bypass Do Not Disturb.
            setBypassDnd(true)
            enableLights(true)
            enableVibration(alarm.vibrate)
            setSound(
                alarm.soundUri.toUri(),
                audioAttributes,
            )

            nm.createNotificationChannel(this)
        }

        // The same pending intent serves the dismiss button and the delete intent, so swiping the
        // notification away is handled like a dismiss.
        val hideAlarmIntent = createHideAlarmIntent(alarm, channelId)

        // The full-screen intent and high priority let the alert take over the screen, and public
        // visibility shows its content on the lock screen.
        val notification = NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(StringResources.title))
            .setContentText(label)
            .setSmallIcon(NotificationIcons.smallIcon)
            .setContentIntent(notificatonIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(4)
            .setAutoCancel(true)
            .setFullScreenIntent(createStrongAlertIntent(alarm), true)
            .addAction(
                NotificationIcons.smallIcon,
                getString(StringResources.dismiss),
                hideAlarmIntent,
            )
            .setDeleteIntent(hideAlarmIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        if (alarm.snooze) {
            notification.addAction(
                NotificationIcons.smallIcon,
                getString(StringResources.snooze),
                createSnoozeIntent(alarm),
            )
        }

        if (alarm.soundUri != "silent") {
            // The sound is also set on the builder for Android versions without channels, where
            // the channel's sound does not apply.
            notification.setSound(
                alarm.soundUri.toUri(),
                AudioManager.STREAM_ALARM,
            )
        }

        if (alarm.vibrate) {
            // The pattern [500, 500] waits 500 ms, then vibrates for 500 ms.
            notification.setVibrate(LongArray(2) { 500 })
        }

        return notification.build().apply {
            // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened, so
            // the alarm keeps ringing until it is dismissed, snoozed or auto-dismissed.
            flags = flags or NotificationCompat.FLAG_INSISTENT
        }
    }

    companion object
}
