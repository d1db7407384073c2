/*
 * Runs countdowns for stored timers inside an Android service, keeps their state in the clock
 * repository and posts an alarm-style notification when one ends. onCreate sets up the base
 * notification channel and launches a restore that rebuilds a CountDownTimer for each timer saved
 * as Running. onStartCommand waits for that restore, then acts on the intent's action and timer
 * id. While a countdown runs, each tick saves a Running state and sends a local "action_refresh"
 * broadcast. Finishing saves Idle and shows a notification that is removed five minutes later.
 */
package com.lanrivio.clockios.lib.timer

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ads.provider.AdManagerProvider
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Binder
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import app.alarm.createClockTabIntent
import app.clock.util.cancelNotification
import app.clock.util.deleteNotificationChannelSafely
import app.clock.util.getClockRepository
import app.clock.util.grantRingtoneUriPermission
import app.clock.util.secondsToMillis
import app.timer.intent.TimerIntents
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import com.pritebex.fastlauncher.R.drawable as NotificationIcons
import com.pritebex.fastlauncher.R.string as StringResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimerService : Service() {
    // Running count-down timers keyed by timer id
    private val activeTimers = mutableMapOf<Int, CountDownTimer>()

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the Main dispatcher
     * creates countdowns on a looper thread and keeps every access to activeTimers inside this
     * scope on one thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // The restore started by onCreate; requests wait for it, so a restored countdown never outlives a stop.
    private var restoreJob: Job? = null

    /**
     * The binder has no members, and onBind returns a new instance on each call, so a bound client
     * gets no handle to the service through it.
     */
    inner class LocalBinder : Binder()

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    override fun onCreate() {
        super.onCreate()
        createChannel()
        /**
         * restoreJob is assigned here, before any onStartCommand can run, so every request's join
         * sees it.
         */
        restoreTimers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancel all active timer
        activeTimers.values.forEach { it.cancel() }
        activeTimers.clear()
        // Cancel coroutines
        scope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scope.launch {
            restoreJob?.join()
            val action = intent?.action ?: return@launch
            // With no id extra the id is 0, and each branch that looks up a timer does nothing
            // when the repository returns null.
            val timerId = intent?.getIntExtra("extra_timer_id", 0) ?: 0

            when (action) {
                "action_start_timer" -> {
                    getClockRepository().getTimer(timerId)?.let { startTimer(it) }
                }

                "action_stop_timer" -> {
                    // pauseTimer only acts on a timer stored as Running, so stopping a paused or
                    // idle timer changes nothing.
                    getClockRepository().getTimer(timerId)?.let { pauseTimer(it) }
                }

                "action_repeat_timer" -> {
                    getClockRepository().getTimer(timerId)?.let { timer ->
                        pauseTimer(timer)
                        // The Idle copy makes createCountDownTimer use the full duration from
                        // timer.seconds instead of the old remaining tick.
                        val newTimer = timer.copy(state = TimerState.Idle)
                        getClockRepository().saveTimer(newTimer)
                        startTimer(newTimer)
                    }
                }

                "action_start_recent_timer" -> {
                    // addTimer starts a fresh copy under a new id and leaves the stored timer
                    // untouched.
                    getClockRepository().getTimer(timerId)?.let { addTimer(it) }
                }

                "action_delete_timer" -> deleteTimer(timerId)
            }
        }

        // The system will not recreate the service with a null intent after killing it, and
        // running timers are rebuilt by restoreTimers the next time the service is created.
        return START_NOT_STICKY
    }

    private fun createChannel() {
        val context = applicationContext
        // The strings are read before the launch, and the channel is created on the IO dispatcher
        // with any RuntimeException only logged.
        val name = getString(StringResources.timer_notification_channel_name)
        val description = getString(StringResources.timer_notification_channel_description)

        scope.launch(Dispatchers.IO) {
            try {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel("timer_notification_channel", name, importance).apply {
                    setDescription(description)
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }

                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            } catch (ex: RuntimeException) {
                Log.w("TimerService", "Unable to create timer notification channel", ex)
            }
        }
    }

    private fun restoreTimers() {
        // Each restored countdown starts from the remaining tick saved in its Running state.
        restoreJob = scope.launch {
            // Load all timers
            val timers = withContext(Dispatchers.IO) { getClockRepository().getAllTimers() }
            // Start each running timer
            timers.forEach { timer ->
                // Skip timers that are not running
                if (timer.state !is TimerState.Running) return@forEach
                // Create and start the timer
                createCountDownTimer(timer).also { activeTimers[timer.id] = it }.start()
            }
        }
    }

    private fun scheduleFinishReminder(timer: Timer) {
        // Cancelling first replaces an earlier notification for the same id instead of stacking a
        // second one.
        cancelNotification(timer.id)
        scope.launch {
            showNotification(timer)
            // Remove the finished timer notification after five minutes
            delay(300_000L)
            cancelNotification(timer.id)
        }
    }

    /**
     * The save and the broadcast run later in a launched coroutine, so callers return before the
     * new state is stored.
     */
    fun updateState(timer: Timer, state: TimerState) {
        scope.launch {
            getClockRepository().saveTimer(timer.copy(state = state))
            LocalBroadcastManager.getInstance(this@TimerService).sendBroadcast(Intent().apply {
                action = "action_refresh"
                putExtra("extra_timer_id", timer.id)
            })
        }
    }

    private fun showNotification(timer: Timer) {
        AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()
        val contentIntent = createClockTabIntent()
        val notification = buildNotification(contentIntent, timer)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            // When notify throws, the user sees a short toast instead of the exception ending the
            // service.
            manager.notify(timer.id, notification)
        } catch (exception: Exception) {
            Toast.makeText(
                this,
                StringResources.timer_notification_failed_to_send,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun buildNotification(contentIntent: PendingIntent?, timer: Timer): Notification {
        val uri = timer.soundUri
        if (uri != "silent") {
            grantRingtoneUriPermission(uri)
        }

        // Channel sound and vibration cannot be changed once a channel exists, so each sound and
        // vibrate pair gets its own channel, for example "ios_timer_channel_silent_true".
        // deleteTimer rebuilds the same id to remove it.
        val channelId = "ios_timer_channel_${uri}_${timer.vibrate}"
        // An empty label falls back to the generic timer string, which is used both as the channel
        // name and as the notification text.
        val name = timer.label.ifEmpty { getString(StringResources.timer)  }
        val importance = NotificationManager.IMPORTANCE_HIGH

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setLegacyStreamType(AudioManager.STREAM_ALARM)
            .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
            .build()

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val timerChannel = NotificationChannel(channelId, name, importance)

        timerChannel.apply {
            setBypassDnd(true)
            enableLights(true)
            enableVibration(timer.vibrate)
            setSound(uri.toUri(), audioAttributes)
        }

        notificationManager.createNotificationChannel(timerChannel)

        val dismissPendingIntent = TimerIntents.buildDeletePendingIntent(this, timer)

        // Add action button
        val notificationBuilder = NotificationCompat
            .Builder(this, channelId)
            .setContentTitle(getString(StringResources.timer))
            .setContentText(name)
            .setSmallIcon(NotificationIcons.ic_stat_name)
            .setContentIntent(contentIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(4)
            .setAutoCancel(true)
            .setFullScreenIntent(TimerIntents.buildAlertPendingIntent(this, timer), true)
            .addAction(NotificationIcons.ic_stat_delete, getString(StringResources.dismiss),  TimerIntents.buildDeletePendingIntent(this, timer))
            .addAction(NotificationIcons.ic_stat_name, getString(StringResources.reset), TimerIntents.buildRepeatPendingIntent(this, timer, channelId))
            .setDeleteIntent(dismissPendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Use the ringtone uri as the notification sound unless the timer is silent
        if (uri != "silent") {
            notificationBuilder.setSound(uri.toUri(), AudioManager.STREAM_ALARM)
        }

        if (timer.vibrate) {
            // The pattern is [500, 500]: wait 500 ms, then vibrate for 500 ms.
            val pattern = LongArray(2) { 500L }
            notificationBuilder.setVibrate(pattern)
        }


        val notification = notificationBuilder.build()
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or opened.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        return notification
    }

    fun createCountDownTimer(timer: Timer): CountDownTimer {
        // Running and Paused states resume from their saved remaining milliseconds, and any other
        // state uses the full length. For example, an Idle timer with 90 seconds counts down from
        // 90,000 ms.
        val duration = when(val timerState = timer.state) {
            is TimerState.Running -> timerState.tick
            is TimerState.Paused -> timerState.tick
            else -> timer.seconds.secondsToMillis()
        }

        return object : CountDownTimer(duration, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Every tick, about once per second, saves Running(total ms, remaining ms) for the
                // timer captured when the countdown was created.
                updateState(timer, TimerState.Running(timer.seconds.secondsToMillis(), millisUntilFinished))
                broadcastUpdate(timer.copy(state = TimerState.Running(timer.seconds.secondsToMillis(), millisUntilFinished)))
            }

            override fun onFinish() {
                // Finishing resets the stored state to Idle, so a later start runs the full
                // duration again.
                updateState(timer, TimerState.Idle)
                scheduleFinishReminder(timer)
            }
        }
    }

    fun startTimer(timer: Timer) {
        // Cancelling before replacing keeps a single countdown per id, and start() returns the
        // same CountDownTimer, which is what gets stored.
        activeTimers[timer.id]?.cancel()
        activeTimers[timer.id] = createCountDownTimer(timer).start()

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent().apply {
            action = "action_start_timer"
            putExtra("extra_timer_id", timer.id)
        })

        broadcastUpdate(timer)
    }

    fun addTimer(existingTimer: Timer) {
        scope.launch {
            val newTimer = existingTimer.copy(
                id = 0,
                state = TimerState.Idle,
                createdAt = System.currentTimeMillis()
            )

            val timerId = getClockRepository().saveTimer(newTimer)
            newTimer.id = timerId.toInt()

            startTimer(newTimer)
        }
    }

    fun pauseTimer(timer: Timer) {
        // The paused tick comes from the state last saved by onTick, so a later resume can be up
        // to about one tick interval off. For example, Running(90,000, 42,300) becomes
        // Paused(90,000, 42,300).
        if (timer.state is TimerState.Running) {
            activeTimers[timer.id]?.cancel()
            activeTimers.remove(timer.id)
            // Save paused state
            updateState(timer, TimerState.Paused(timer.seconds.secondsToMillis(), (timer.state as TimerState.Running).tick))
            broadcastUpdate(
                timer.copy(
                    state = TimerState.Paused(
                        timer.seconds.secondsToMillis(),
                        (timer.state as TimerState.Running).tick
                    )
                )
            )
        }
    }

    fun deleteTimer(timerId: Int) {
        scope.launch {
            val timer = getClockRepository().getTimer(timerId)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(timerId)
            // Delete the notification channel of this timer
            val audioUri = timer?.soundUri
            val vibrate = timer?.vibrate
            // If the timer is no longer in the repository, both template values print as "null",
            // giving "ios_timer_channel_null_null".
            val channelId = "ios_timer_channel_${audioUri}_$vibrate"
            deleteNotificationChannelSafely(channelId)
            // The countdown is cancelled before the repository delete, so no later tick or finish
            // saves the deleted timer again through updateState.
            activeTimers[timerId]?.cancel()
            activeTimers.remove(timerId)
            getClockRepository().deleteTimer(timerId)
            LocalBroadcastManager.getInstance(this@TimerService).sendBroadcast(Intent().apply {
                action = "action_delete_timer"
                putExtra("extra_timer_id", timerId)
            })
        }
    }

    private fun broadcastUpdate(timer: Timer) {
    }
}
