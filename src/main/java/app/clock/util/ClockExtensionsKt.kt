/*
 * Top-level helpers shared by the clock screens: ringtone picker intents and sound titles,
 * notification permission and settings handling, weekly repeat labels, ad request builders, and
 * preference and database accessors. A sound default flows from ClockDefaultsPreferences through
 * the getDefault*SoundUri functions into the picker intent and title helpers, and falls back to
 * the system alarm sound. A repeat value is a seven-bit mask: bit i marks entry i of the week
 * string arrays. The two ad unit ids are mutable file-level state, so a setter must run before the
 * matching request builder for the new id to be used.
 */
package app.clock.util

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ads.provider.AdManagerProvider
import app.ads.callback.AdManagerHolder
import app.alarm2.ResultCode
import app.prompt.InputDialogFragment
import app.timer.TimerDao
import app.timer.TimerRepository
import app.ui.isLargeScreen
import app.clock.resources.R
import alarm.AlarmRepeat
import com.lanrivio.clockios.lib.common.data.ClockDatabase
import java.util.Calendar

/**
 * Read by createBannerRequest at each call and replaced through setBannerAdUnitId.
 */
private var bannerAdUnitId: String = "ca-app-pub-3940256099942544/2247696110"
private var interstitialAdUnitId: String = "ca-app-pub-3940256099942544/2247696110"

/**
 * Empty below API 33, where POST_NOTIFICATIONS does not exist; it is launched only after
 * requiresNotificationPermission has returned true.
 */
private val notificationPermission: String =
    if (requiresNotificationPermission()) Manifest.permission.POST_NOTIFICATIONS else ""

fun setInterstitialAdUnitId(value: String) {
    interstitialAdUnitId = value
}

fun setBannerAdUnitId(value: String) {
    bannerAdUnitId = value
}

/**
 * The window flags cover older releases; from API 27 the Activity methods are also called, because
 * several of these flags are deprecated there.
 */
fun Activity.showOverLockScreen() {
    window.addFlags(
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
    }
}

/**
 * The picked sound comes back through onActivityResult with request code 1001; the picker
 * preselects currentUri or the stored default alarm sound.
 */
fun Activity.startAlarmRingtonePicker(currentUri: Uri? = null) {
    startActivityForResult(
        createRingtonePickerIntent(0, currentUri),
        RINGTONE_SELECTION_RINGTONE_ALARM,
    )
}

/**
 * Same as the alarm picker, but with request code 1002 and the stored timer sound as the
 * preselection.
 */
fun Activity.startTimerRingtonePicker(currentUri: Uri? = null) {
    startActivityForResult(
        createRingtonePickerIntent(1, currentUri),
        RINGTONE_SELECTION_RINGTONE_TIMER,
    )
}

/**
 * Reports SUCCESS at once below API 33 or when permission is already granted. When no rationale is
 * due, it launches the system prompt and leaves the outcome to the launcher's own result callback.
 * Otherwise it shows a rationale dialog whose OK button opens notification settings.
 */
fun Fragment.requestNotificationPermission(
    activity: Activity,
    requestPermissionLauncher: ActivityResultLauncher<String>,
    callback: (ResultCode) -> Unit,
) {
    if (!requiresNotificationPermission()) {
        callback(ResultCode.SUCCESS)
        return
    }
    when {
        ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED -> {
            callback(ResultCode.SUCCESS)
        }
        // This is false both before the first request and after a permanent denial, so both of
        // those cases reach the system prompt.
        !ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.POST_NOTIFICATIONS,
        ) -> {
            requestPermissionLauncher.launch(notificationPermission)
        }
        else -> {
            showPermissionRationaleDialog(
                title = getString(R.string.detail_permission_title),
                content = getString(R.string.detail_setup_notification),
            ) {
                activity.openNotificationSettings()
            }
            // Runs right after the dialog is shown, not when the user answers it.
            callback(ResultCode.SAVE_DATA_DIALOG_PERMISSION)
        }
    }
}

// soundType 0 selects the alarm sound, any other value the timer sound.
fun Context.createRingtonePickerIntent(
    soundType: Int,
    currentUri: Uri?,
): Intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
    // An explicit currentUri wins; otherwise the stored default for the chosen type is used.
    putExtra(
        RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
        currentUri
            ?: when (soundType) {
                0 -> getDefaultAlarmSoundUri()
                else -> getDefaultTimerSoundUri()
            },
    )
    putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
    // The picker's Default entry always maps to the system alarm sound, whatever soundType is.
    putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
    putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
    // The alarm picker and the timer picker both list alarm-type ringtones.
    putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
    // Title is the current sound's name or the stored default's name; each falls back to the none
    // label when the ringtone can't be read.
    putExtra(
        RingtoneManager.EXTRA_RINGTONE_TITLE,
        currentUri?.let { getRingtoneTitle(it) }
            ?: when (soundType) {
                0 -> getDefaultAlarmSoundTitle()
                else -> getDefaultTimerSoundTitle()
            },
    )
}

/**
 * True only on API 33 and later with POST_NOTIFICATIONS granted; on older releases it returns
 * false.
 */
fun hasNotificationPermission(context: Context): Boolean = requiresNotificationPermission() &&
    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
    PackageManager.PERMISSION_GRANTED

/**
 * JvmName is required: this extension and the plain function above would otherwise compile to the
 * same static signature. The wrappers below use it for the same reason.
 */
@JvmName("hasNotificationPermissionOf")
fun Context.hasNotificationPermission(): Boolean = hasNotificationPermission(this)

/**
 * Any throwable from the service lookup or from the deletion is discarded, including on releases
 * without channel APIs.
 */
fun Context.deleteNotificationChannelSafely(channelId: String) {
    runCatching {
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .deleteNotificationChannel(channelId)
    }
}

fun Fragment.showPermissionRationaleDialog(
    title: String,
    content: String,
    callback: () -> Unit,
) {
    // Confirm runs callback and returns true, while cancel does nothing; the dialog goes into
    // childFragmentManager, so this fragment hosts it.
    val dialog = InputDialogFragment()
    dialog.present(
        title = title,
        content = content,
        false,
        okButtonText = R.string.button_ok,
        okButtonColorRes = R.color.dialog_button_text,
        cancelButtonText = R.string.prompt_cancel,
        cancelButtonColorRes = R.color.dialog_button_text,
        onCancel = {},
    ) {
        callback()
        true
    }
    dialog.show(childFragmentManager, "")
}

/**
 * Both -2 and -1 mean a one-time alarm. The three named masks get fixed labels; any other mask
 * becomes a list of days.
 */
fun Context.getRepeatLabel(repeat: Int): String = when (repeat) {
    -2, -1 -> getString(R.string.btn_once)
    ALARM_EVERY_DAY -> getString(R.string.btn_everyday)
    ALARM_WEEKDAYS -> getString(R.string.btn_weekdays)
    ALARM_WEEKENDS -> getString(R.string.btn_weekend)
    else -> buildRepeatDaysSummary(repeat)
}

fun createInterstitialRequest() = AdManagerHolder.ImageRequestBuilder.small()
    .toBuilder()
    .setLabelMarginBottom(R.color.ad_label)
    .setLabelMarginTop(R.color.ad_label)
    .setSizeLimit(R.color.ad_size_limit)
    .setIconHeight(R.color.ad_icon)
    .setElevation(R.color.ad_elevation)
    .setDescription(interstitialAdUnitId)
    .build()

fun createBannerRequest() = AdManagerHolder.ImageRequestBuilder.medium()
    .toBuilder()
    .setLabelMarginBottom(R.color.ad_label)
    .setLabelMarginTop(R.color.ad_label)
    .setSizeLimit(R.color.ad_size_limit)
    .setIconHeight(R.color.ad_icon)
    .setElevation(R.color.ad_elevation)
    .setDescription(bannerAdUnitId)
    .build()

fun Context.getClockPreferences(): SharedPreferences = getSharedPreferences("clock-preference", Context.MODE_PRIVATE)

/**
 * Builds a new wrapper on each call, and every wrapper reads the same stored values.
 */
fun Context.getClockDefaultsPreferences(): ClockDefaultsPreferences = ClockDefaultsPreferences.create(applicationContext)

@JvmName("clockDefaultsPreferencesOf")
fun getClockDefaultsPreferences(context: Context): ClockDefaultsPreferences = context.getClockDefaultsPreferences()

@JvmName("defaultTimerSoundUriOf")
fun getDefaultTimerSoundUri(context: Context): Uri = context.getDefaultTimerSoundUri()

@JvmName("defaultTimerSoundTitleOf")
fun getDefaultTimerSoundTitle(context: Context): String = context.getDefaultTimerSoundTitle()

/** The timer row's sound button: the timer ringtone picker (request 1002). */
fun Activity.startSoundPicker() = startTimerRingtonePicker()

/**
 * The stored string is parsed as is; null falls back to the system default alarm URI.
 */
fun Context.getDefaultAlarmSoundUri(): Uri = getClockDefaultsPreferences().defaultAlarmSound?.let {
    Uri.parse(it)
} ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

fun Context.getDefaultTimerSoundUri(): Uri = getClockDefaultsPreferences().defaultTimerSound?.let {
    Uri.parse(it)
} ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

/**
 * getRingtone may return null or throw for an unreadable URI, and both cases become the none
 * label.
 */
fun Context.getDefaultAlarmSoundTitle(): String = try {
    RingtoneManager.getRingtone(this, getDefaultAlarmSoundUri())?.getTitle(this)
} catch (e: Exception) {
    null
} ?: getString(R.string.label_none)

fun Context.getDefaultTimerSoundTitle(): String = try {
    RingtoneManager.getRingtone(this, getDefaultTimerSoundUri())?.getTitle(this)
} catch (e: Exception) {
    null
} ?: getString(R.string.label_none)

fun Context.getRingtoneTitle(uri: Uri): String = try {
    RingtoneManager.getRingtone(this, uri)?.getTitle(this)
} catch (e: Exception) {
    null
} ?: getString(R.string.label_none)

/**
 * Uses 24-hour HOUR_OF_DAY; for example, hour 9 and minute 5 give "09:05".
 */
fun Calendar.formatTime(): String {
    val hour = get(Calendar.HOUR_OF_DAY)
    val minute = get(Calendar.MINUTE)
    val formattedHour = if (hour < 10) "0$hour" else hour.toString()
    val formattedMinute = if (minute < 10) "0$minute" else minute.toString()
    return "$formattedHour:$formattedMinute"
}

/**
 * Non-large screens get MATCH_PARENT (-1), so the result is only usable as a layout parameter, not
 * as a measured height.
 */
fun Context.getTopInsetHeight(): Int = if (isLargeScreen()) {
    resources.getDimensionPixelSize(R.dimen.clock_inset_height)
} else {
    ViewGroup.LayoutParams.MATCH_PARENT
}

fun Context.cancelNotification(id: Int) {
    (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .cancel(id)
}

/**
 * Grants the system UI package read access to the sound; any exception is ignored, so the caller
 * gets no signal if the grant fails.
 */
fun Context.grantRingtoneUriPermission(uriString: String) {
    try {
        grantUriPermission(
            SYSTEM_UI_PACKAGE,
            Uri.parse(uriString),
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
        )
    } catch (e: Exception) {
    }
}

fun Context.getClockDao(): TimerDao = ClockDatabase.getInstance(applicationContext).timerDao()

fun Context.getClockRepository(): TimerRepository = TimerRepository.getInstance(this)

/**
 * Pairs each week_values entry with bit 1 shl i. A day is selected when its bit is in repeat and
 * repeat is not negative, so -1 and -2 select no days. Example: repeat 5 (1+4) selects the first
 * and third entries.
 */
fun Context.getWeekdayItems(repeat: Int): List<AlarmRepeat> {
    val values = resources.getStringArray(R.array.week_values).toList()
    val keys = arrayListOf(1, 2, 4, 8, 16, 32, 64)
    return values.zip(keys).map { (day, repeatValue) ->
        AlarmRepeat(
            day,
            repeatValue,
            isSelectDay = repeatValue and repeat != 0 && repeat >= 0,
        )
    }
}

/**
 * Each index of week_summary_values looks up keys, so the array must have at most seven entries.
 * Example: repeat 21 (1+4+16) with entries A, C and E gives "A, C and E", using label_and's text;
 * a mask with no day bits gives the once label.
 */
fun Context.buildRepeatDaysSummary(repeat: Int): String {
    val keys = arrayListOf(1, 2, 4, 8, 16, 32, 64)
    var summary = ""
    val selectedDays = resources.getStringArray(R.array.week_summary_values).toList()
        .filterIndexed { index, _ -> repeat and keys[index] != 0 }
    selectedDays.forEachIndexed { index, value ->
        if (index != 0) {
            // The separator before the last day is the localized "and", and earlier separators are
            // commas; a single day gets none.
            summary += if (index == selectedDays.size - 1) {
                " ${getString(R.string.label_and)} "
            } else {
                ", "
            }
        }
        summary += value
    }
    if (summary.isEmpty()) {
        summary = getString(R.string.btn_once)
    }
    return summary
}

/**
 * 127 sets all seven day bits, 31 the first five (1+2+4+8+16) and 96 the last two (32+64).
 */
private const val ALARM_EVERY_DAY = 127
private const val ALARM_WEEKDAYS = 31
private const val ALARM_WEEKENDS = 96
private const val SYSTEM_UI_PACKAGE = "com.android.systemui"
/**
 * Request codes that callers match in onActivityResult to tell alarm picks from timer picks.
 */
private const val RINGTONE_SELECTION_RINGTONE_ALARM = 1001
private const val RINGTONE_SELECTION_RINGTONE_TIMER = 1002

fun requiresNotificationPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/**
 * Does nothing below API 33.
 */
fun Context.openNotificationSettings() {
    if (!requiresNotificationPermission()) {
        return
    }
    try {
        startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName),
        )
        // Marks the next foreground in the resume-ads manager as one to skip, because the app
        // returns from the settings screen.
        AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground()
    } catch (e: Exception) {
        // If the settings screen can't be started, the failure is only logged.
        Log.e("IOSAlarm_ClockExtensions", "openSettingNotification: ", e)
    }
}
