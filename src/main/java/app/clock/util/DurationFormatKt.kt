/*
 * Converts durations into clock strings or whole units, truncating toward zero.
 */
package app.clock.util

import java.util.concurrent.TimeUnit

/**
 * Input is milliseconds. For example, 3,725,000 gives 1 hour, 2 minutes and 5 seconds, printed
 * "01:02:05", while 125,000 prints "02:05".
 */
fun Int.formatDuration(): String = TimeUnit.MILLISECONDS.run {
    val hours = toHours(this@formatDuration.toLong())
    val minutes = toMinutes(this@formatDuration.toLong()) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = toSeconds(this@formatDuration.toLong()) - TimeUnit.MINUTES.toSeconds(
        toMinutes(this@formatDuration.toLong()),
    )

    if (hours > 0L) {
        String.format("%02d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}

/**
 * Input is seconds, unlike formatDuration; for example, 3,599 gives 0 hours.
 */
fun Int.secondsToHours(): Long = TimeUnit.SECONDS.toHours(this.toLong())

fun Int.secondsToMinutes(): Long = TimeUnit.SECONDS.toMinutes(this.toLong())

fun Int.secondsToMillis(): Long = TimeUnit.SECONDS.toMillis(this.toLong())
