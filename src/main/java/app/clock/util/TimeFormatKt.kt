package app.clock.util

import android.content.Context
import com.pritebex.fastlauncher.R.string as StringResources
import java.util.concurrent.TimeUnit

/**
 * Formats milliseconds into a time duration string.
 * 
 * @param millis The time duration in milliseconds
 * @return Formatted duration string (HH:MM:SS or MM:SS)
 */
fun formatDuration(millis: Long): String {
    // Remainders are truncated, not rounded. For example, 3_725_000 ms gives 1 h, then 62 - 60 = 2
    // min, then 3725 - 3720 = 5 s, so "01:02:05".
    val hours = TimeUnit.MILLISECONDS.toHours(millis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
    
    // The hour field appears only from one hour up, so 125_000 ms gives "02:05". Minutes stay
    // within 0..59 because whole hours are subtracted first.
    return if (hours > 0) {
        String.format("%02d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}

/**
 * Converts hours to seconds.
 */
fun hoursToSeconds(hours: Long): Long {
    // TimeUnit saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of overflowing.
    return TimeUnit.HOURS.toSeconds(hours)
}

/**
 * Converts minutes to seconds.
 */
fun minutesToSeconds(minutes: Long): Long {
    return TimeUnit.MINUTES.toSeconds(minutes)
}

/**
 * Formats milliseconds into a localized duration string with hours, minutes, and seconds,
 * skipping parts that are zero.
 * 
 * @param millis The time duration in milliseconds
 * @param context The context for string resources
 * @return Localized duration string
 */
fun formatDurationLocalized(millis: Long, context: Context): String {
    val hours = TimeUnit.MILLISECONDS.toHours(millis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
    
    val parts = mutableListOf<String>()
    
    if (hours > 0) {
        // The singular form is used only for exactly one hour. The seconds branch follows the same
        // rule.
        val hourText = if (hours == 1L) context.getString(StringResources.HOUR) else context.getString(StringResources.HOURS_PLURAL)
        parts.add("$hours $hourText")
    }
    if (minutes > 0) {
        val minuteText = context.getString(StringResources.MINUTE)
        parts.add("$minutes $minuteText")
    }
    if (seconds > 0) {
        val secondText = if (seconds == 1L) context.getString(StringResources.SECOND) else context.getString(StringResources.SECONDS_PLURAL)
        parts.add("$seconds $secondText")
    }
    
    // Zero or sub-second input leaves every part empty, so this returns "". 3_661_000 ms gives
    // three parts joined with ", ".
    return parts.joinToString(", ")
}

/**
 * Formats milliseconds into a time duration string with centiseconds.
 * For example: "01:23,45" or "01:23:45,23"
 * 
 * @param millis The time duration in milliseconds
 * @return Formatted duration string with centiseconds (HH:MM:SS,CC or MM:SS,CC)
 */
fun formatDurationWithCentis(millis: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(millis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
    // Truncates to hundredths, so 1234 ms gives 23. 83_450 ms gives "01:23,45".
    val centis = (millis % 1000) / 10 // Convert milliseconds to centiseconds
    
    return if (hours > 0) {
        String.format("%02d:%02d:%02d,%02d", hours, minutes, seconds, centis)
    } else {
        String.format("%02d:%02d,%02d", minutes, seconds, centis)
    }
}

/** A timer's total seconds as formatDuration shows milliseconds. */
fun formatDuration(seconds: Int): String = formatDuration(seconds.secondsToMillis())

fun formatMillis(millis: Long): String = formatDuration(millis)
