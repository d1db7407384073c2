/*
 * Runs the full-screen alert for a firing alarm or timer, chosen in onCreate by the intent action,
 * which leads to showAlarm or showTimer. Each of those arms a timeout and then loads its entity by
 * the id in the intent, inside a coroutine. Only once that entity loads does setupEffects start
 * vibration, looping sound with a volume ramp, and music focus or muting, and only then are the
 * buttons bound. The alarm, timer, snoozed and dismissed fields and the three main-looper handlers
 * are shared by these paths. Every exit funnels through dismiss or finish, and onDestroy clears
 * pending callbacks and releases the effects.
 */
package com.lanrivio.clockios.lib.strong_alert

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.icu.util.Calendar
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.AlarmClock
import android.util.Log
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import app.ads.callback.BaseActivity
import app.alarm.createClockIntent
import app.alarm.formatTime
import app.clock.util.createBannerRequest
import app.clock.util.getClockRepository
import app.clock.util.getDefaultAlarmSoundUri
import app.clock.util.getDefaultTimerSoundUri
import app.clock.util.showOverLockScreen
import app.timer.intent.TimerIntents
import app.ui.applyStoredLanguage
import app.ui.binding3.ActivityStrongAlertBinding
import app.ui.fragment.BuildInfo
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import alarm.Alarm
import alarms.AlarmRepository
import com.lanrivio.clockios.lib.alarm.AlarmService
import com.lanrivio.clockios.lib.timer.models.Timer
import java.text.SimpleDateFormat
import java.util.Locale
import com.pritebex.fastlauncher.R.drawable as NotificationIcons
import com.pritebex.fastlauncher.R.string as StringResources
import kotlinx.coroutines.launch

/**
 * Full-screen alert shown when an alarm or timer fires.
 */
class StrongAlertActivity : BaseActivity(), AudioManager.OnAudioFocusChangeListener {
    private lateinit var binding: ActivityStrongAlertBinding

    private var audioManager: AudioManager? = null

    private var mediaPlayer: MediaPlayer? = null

    private var vibrator: Vibrator? = null

    /**
     * Alarm stream volume read before the ramp starts. It is the ramp's ceiling, and
     * restoreVolumes writes it back.
     */
    private var initialAlarmVolume: Int? = null


    /**
     * Set only when music focus was not granted and the music stream was muted, so restoreVolumes
     * leaves the music volume alone otherwise.
     */
    private var initialMusicVolume: Int? = null

    /**
     * Kept so that releaseEffects can abandon the same focus request it made.
     */
    private var musicFocusRequest: AudioFocusRequest? = null


    /**
     * Only one of alarm or timer is loaded, depending on the intent action. Both stay null until
     * the coroutine in showAlarm or showTimer finishes.
     */
    private var alarm: Alarm? = null

    private var timer: Timer? = null

    /**
     * Set by snooze before it calls dismiss, so dismiss does not cancel the alarm that snooze has
     * just rescheduled.
     */
    private var snoozed = false

    /**
     * Registered in onCreate and unregistered in onDestroy. It refreshes the on-screen clock on
     * each minute tick.
     */
    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_TIME_TICK -> updateClock()
            }
        }
    }

    /**
     * Runs the self-reposting volume ramp. Its callbacks are removed in onDestroy, which is what
     * stops the ramp.
     */
    private val volumeHandler = Handler(Looper.getMainLooper())

    private val vibrationHandler = Handler(Looper.getMainLooper())

    /**
     * Lazy, so the repository is obtained only when first used by fetchAlarm, dismiss or snooze.
     */
    private val repository: AlarmRepository by lazy {
        AlarmRepository.getInstance(this)
    }

    /**
     * Holds the single auto-timeout posted by showAlarm or showTimer.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * The ad is shown only when the remote config flag is true, and the callback passed to the ad
     * provider closes the alert through dismiss.
     */
    private fun setupNativeAd() {

        if (AppConfig.getInstance().getBoolean("enable_native_strong_alert")) {

            val bindingAd = binding.adContainer
            bindingAd.tag = TAG
            AdManagerProvider.getInstance()
                .activityNative
                .showLayoutWithCallback(
                    this,
                    this,
                    bindingAd,
                    createBannerRequest()
                ) {
                    dismiss()
                }
        }
    }

    override fun getContext(): Context {

        return this
    }

    override fun getScreen(): String {

        return "strong_alert"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStoredLanguage(this)
        Log.i(TAG, "onCreate: ")
        binding = ActivityStrongAlertBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        showOverLockScreen()

        // The tick receiver only fires on minute changes, so updateClock is also called right away
        // to fill the clock before the first tick.
        registerReceiver(timeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        updateClock()
        setupNativeAd()
        // Any other action shows only the clock and ad, with no alarm, timer, sound or timeout.
        when (intent.action) {
            "action_fire_alarm" ->
                showAlarm()

            "action_fire_timer" ->
                showTimer()
        }
        // Ensures the channel used by showMissedAlarmNotification exists before the alarm timeout
        // can post to it.
        createMissingAlarmChannel()
    }

    /**
     * Handlers are cleared first so no ramp, vibration or timeout runs after destruction. If the
     * screen is closed without dismiss, for example by the timer buttons or the timer timeout,
     * dismiss still runs here and releases effects.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(timeTickReceiver)
        volumeHandler.removeCallbacksAndMessages(null)
        vibrationHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
        if (!dismissed) {
            dismiss()
        } else {
            releaseEffects()
        }
    }

    /**
     * A snooze intent without a duration extra yields -1 and falls back to the default snooze.
     * Snoozing does nothing when no alarm is loaded. Any other new intent dismisses the alert.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.action == AlarmClock.ACTION_SNOOZE_ALARM) {
            val snoozeDuration = intent.getIntExtra(
                AlarmClock.EXTRA_ALARM_SNOOZE_DURATION,
                -1
            )
            alarm?.let {
                if (snoozeDuration == -1) {
                    snooze(it)
                } else {
                    snooze(it, snoozeDuration)
                }
            }
        } else {
            dismiss()
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
    }

    /**
     * Set at the start of the teardown in dismiss, so onDestroy releases effects directly instead
     * of dismissing a second time.
     */
    private var dismissed = false

    /**
     * Called only after the alarm or timer has loaded, because the sound choice reads its
     * soundUri.
     */
    private fun setupEffects() {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        initialAlarmVolume =
            audioManager?.getStreamVolume(AudioManager.STREAM_ALARM) ?: 7

        if (BuildInfo.hasCode) {

            fun startVibration(pattern: LongArray) {
                vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                vibrator?.vibrate(VibrationEffect.createWaveform(pattern, 0))
            }

            // Builds [500, 500]. With repeat index 0 the waveform alternates 500 ms off and 500 ms
            // on, starting half a second after setupEffects.
            val pattern = LongArray(ALARM_VIBRATION_BUZZES) {
                ALARM_VIBRATION_DURATION_MS
            }
            // Buzzes indefinitely until dismissed!
            vibrationHandler.postDelayed(
                { startVibration(pattern) },
                ALARM_VIBRATION_DELAY_MS
            )
        }
        val label = alarm
        // An alarm's own soundUri wins, then a timer's. If both are null or the value equals
        // "silent", no MediaPlayer is created.
        val soundString = label?.soundUri ?: timer?.soundUri ?: SOUND_SILENT
        if (soundString != SOUND_SILENT) {
            // A sound that cannot be played gives way to the default sound.
            val defaultSound = if (label != null) getDefaultAlarmSoundUri() else getDefaultTimerSoundUri()
            // Tries the chosen URI first and then the default for the alert type. A failure
            // releases that player and moves to the next, so if both fail mediaPlayer stays null
            // and only vibration, if any, remains.
            for (sound in listOf(Uri.parse(soundString), defaultSound)) {
                try {
                    mediaPlayer = MediaPlayer()
                    mediaPlayer?.apply {
                        setAudioStreamType(AudioManager.STREAM_ALARM)
                        setDataSource(
                            this@StrongAlertActivity,
                            sound
                        )
                        isLooping = true
                        prepare()
                        start()
                    }

                    // The ramp starts at 1 and rises 0.5 per step. With an initial volume of 7 it
                    // reaches 7 after 12 steps, which takes about 2.2 s at 200 ms between steps.
                    scheduleVolumeIncrease(
                        1f,
                        initialAlarmVolume!!.toFloat(),
                        0L
                    )
                    // Stops the loop after the first sound that prepares and starts.
                    break
                } catch (e: Exception) {
                    Log.e(TAG, "setupEffects: alarm sound failed", e)
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
            }
        }

        // Any failure to request focus counts as not granted, so the music stream is muted
        // instead.
        val musicPaused = try {
            requestMusicFocus()
        } catch (e: Exception) {
            Log.e(TAG, "setupEffects: music pause failed", e)
            false
        }
        // Without granted focus, the current music volume is saved and the music stream is set to
        // 0, to be restored in restoreVolumes.
        if (!musicPaused) {
            try {
                initialMusicVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
                audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
            } catch (e: SecurityException) {
                Log.e(TAG, "setupEffects: music volume failed", e)
            }
        }
    }

    /**
     * The timeout shows the missed-alarm notification and then dismisses, which cancels or
     * reschedules the alarm as though it had been stopped.
     */
    private fun showAlarm() {
        // Auto-dismiss after 30 minutes
        timeoutHandler.postDelayed({
            showMissedAlarmNotification()
            dismiss()
        }, ALARM_TIMEOUT_MS)

        this@StrongAlertActivity.lifecycleScope.launch {
            this@StrongAlertActivity.alarm = fetchAlarm()
            Log.i(TAG, "bindAlarm: loaded alarm $alarm")
            alarm?.let { alarm ->
                setupEffects()
                binding.titleText.text = alarm.label.ifEmpty { getString(StringResources.defaultAlarmLabel) }

                // Snooze-enabled alarms get Snooze as the primary button and Stop as the
                // secondary. Otherwise Stop is the only visible button.
                if (alarm.snooze) {
                    binding.primaryButton.text = getString(StringResources.snooze)
                    binding.primaryButton.setOnClickListener { snooze(alarm) }

                    binding.secondaryButton.text = getString(StringResources.stop)
                    binding.secondaryButton.setOnClickListener { dismiss() }
                    binding.secondaryButton.visibility = View.VISIBLE
                } else {
                    binding.primaryButton.text = getString(StringResources.stop)
                    binding.primaryButton.setOnClickListener { dismiss() }
                    binding.secondaryButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The timeout deletes the timer if it has loaded and finishes. Effects are then released
     * through onDestroy, since dismissed is still false.
     */
    private fun showTimer() {
        // Auto-dismiss after 5 minutes
        timeoutHandler.postDelayed({
            timer?.let { TimerIntents.deleteTimer(this, it.id) }
            finish()
        }, TIMER_TIMEOUT_MS)

        lifecycleScope.launch {
            timer = fetchTimer()
            Log.i(TAG, "bindTimer: loaded timer $timer")

            timer?.let { timer ->
                setupEffects()
                binding.titleText.text = timer.label.ifEmpty {
                    getString(StringResources.defaultTimerLabel)
                }
                binding.primaryButton.text = getString(StringResources.stop)
                // Both timer buttons call finish instead of dismiss. This is safe for the alarm
                // logic because dismiss ignores a null alarm when onDestroy calls it.
                binding.primaryButton.setOnClickListener {
                    TimerIntents.deleteTimer(this@StrongAlertActivity, timer.id)
                    finish()
                }

                binding.secondaryButton.text = getString(StringResources.repeat)
                binding.secondaryButton.setOnClickListener {
                    TimerIntents.repeatTimer(this@StrongAlertActivity, timer.id)
                    finish()
                }
            }
        }
    }

    /**
     * Restores volumes before stopping playback, then drops the player, vibrator and focus
     * request. It can run more than once, because each part checks for null or is reset
     * afterwards.
     */
    private fun releaseEffects() {
        restoreVolumes()
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        vibrator?.cancel()
        vibrator = null
        musicFocusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
        musicFocusRequest = null
    }


    /**
     * The alarm is handled only if it was loaded and not snoozed. It is always cancelled. A
     * positive days value also schedules the next occurrence, a negative one asks AlarmService to
     * disable it by id, and zero only cancels.
     */
    private fun dismiss() {
        val alarmToCancel = alarm
        if (!snoozed && alarmToCancel != null) {
            repository.cancelAlarm(alarmToCancel)
            if (alarmToCancel.days > 0) {
                repository.scheduleNextAlarm(alarmToCancel)
            }
            if (alarmToCancel.days < 0) {
                val serviceIntent = Intent(this, AlarmService::class.java).apply {
                    action = "ACTION_DISABLE_ALARM"
                    putExtra("alarm_id", alarmToCancel.id)
                }
                startService(serviceIntent)
            }
        }

        // Marked before finish so that the onDestroy triggered by finish does not call dismiss
        // again.
        dismissed = true
        releaseEffects()

        finish()
        // Passing 0, 0 removes the closing transition animation.
        overridePendingTransition(0, 0)

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(9998)
    }

    /**
     * Snooze minutes are multiplied by 60 for scheduleAlarmAt, so the default of 9 gives 540.
     * Setting snoozed before dismiss keeps that new schedule from being cancelled.
     */
    private fun snooze(alarm: Alarm, overrideSnoozeDuration: Int? = null) {
        releaseEffects()
        if (overrideSnoozeDuration != null) {
            repository.scheduleAlarmAt(alarm, overrideSnoozeDuration * 60)
        } else {
            repository.scheduleAlarmAt(alarm, ALARM_SNOOZE_DURATION_IN_MIN * 60)
        }
        snoozed = true
        dismiss()
    }

    /**
     * The missing-extra default of -1 returns null. Any id of 0 or above is looked up in the
     * repository.
     */
    private suspend fun fetchAlarm(): Alarm? {
        val alarmId = intent.getIntExtra("alarm_id", -1)
        if (alarmId > -1) {
            return repository.loadAlarm(alarmId)
        }
        return null
    }

    private suspend fun fetchTimer(): Timer? {
        val timerId = intent.getIntExtra("extra_timer_id", -1)
        if (timerId > -1) {
            return getClockRepository().getTimer(timerId)
        }
        return null
    }

    /**
     * Posted under the alarm's id, so each missed alarm keeps its own notification. The text is
     * the missed-alarm string followed by the alarm's formatted time.
     */
    private fun showMissedAlarmNotification() {
        val alarm = this.alarm ?: return
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notification =
            NotificationCompat.Builder(this, "alarm_missing_notification_channel")
                .setStyle(NotificationCompat.BigTextStyle())
                .setSmallIcon(NotificationIcons.smallIcon)
                .setContentIntent(createClockIntent())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(getString(StringResources.missedAlarm))
                .setContentText(getString(StringResources.missedAlarmText) + alarm.formatTime())
                .build()

        notificationManager.notify(alarm.id, notification)
    }

    /**
     * Asks for full focus with alarm usage and returns true only when the request is granted. The
     * request is stored before asking, so it is abandoned later whatever the result.
     */
    private fun requestMusicFocus(): Boolean {
        val audioManager = audioManager ?: return false
        val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
            )
            .setOnAudioFocusChangeListener(this)
            .build()
        musicFocusRequest = focusRequest
        val result = audioManager.requestAudioFocus(focusRequest)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Each stream is restored only if its saved value is set, and a SecurityException is logged
     * instead of thrown.
     */
    private fun restoreVolumes() {
        initialAlarmVolume?.let {
            try {
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_ALARM,
                    it,
                    0
                )
            } catch (e: SecurityException) {
                Log.d(TAG, "resetVolumeToInitialValue: ", e)
            }
        }
        initialMusicVolume?.let {
            try {
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    it,
                    0
                )
            } catch (e: SecurityException) {
                Log.d(TAG, "resetVolumeToInitialValue: music", e)
            }
        }
    }

    /**
     * Each step posts the next step, so the ramp never ends on its own. Once the ceiling is
     * reached it keeps setting the same value every 200 ms until volumeHandler is cleared.
     */
    private fun scheduleVolumeIncrease(lastVolume: Float, maxVolume: Float, delay: Long) {
        volumeHandler.postDelayed({
            // Volumes move in halves but are applied with toInt, so 1.5 sets 1 and 2.0 sets 2. The
            // result is one real step for every two ticks.
            val newVolume = (lastVolume + 0.5f).coerceAtMost(maxVolume)
            try {
                audioManager?.setStreamVolume(AudioManager.STREAM_ALARM, newVolume.toInt(), 0)
            } catch (e: SecurityException) {
                Log.d(TAG, "scheduleVolumeIncrease: ", e)
            }
            scheduleVolumeIncrease(newVolume, maxVolume, 200L)
        }, delay)
    }

    /**
     * Runs on every onCreate. Re-creating a channel that already exists with the same id keeps the
     * channel and does not add a duplicate.
     */
    private fun createMissingAlarmChannel() {
        val name = getString(StringResources.missedAlarm)
        val descriptionText = getString(StringResources.missedAlarm)
        val channel = NotificationChannel(
            "alarm_missing_notification_channel",
            name,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = descriptionText
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Formats the current time as 24-hour HH:mm, for example 07:05. The date is formatted as full
     * weekday name, day number and full month name in the default locale.
     */
    private fun updateClock() {
        val now = Calendar.getInstance().time
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        binding.timeText.text = timeFormat.format(now)
        val dateFormat = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault())
        binding.dateText.text = dateFormat.format(now)
    }

    companion object {
        private const val TAG = "IOSAlarm_StrongAlertActivity"
        private const val SOUND_SILENT = "silent"
        /**
         * Default snooze length in minutes, used when no snooze duration extra is given.
         */
        private const val ALARM_SNOOZE_DURATION_IN_MIN = 9
        private const val ALARM_VIBRATION_BUZZES = 2
        private const val ALARM_VIBRATION_DELAY_MS: Long = 500
        private const val ALARM_VIBRATION_DURATION_MS = 500L
        private const val ALARM_TIMEOUT_MS = 30 * 60 * 1000L
        private const val TIMER_TIMEOUT_MS = 5 * 60 * 1000L
    }
}
