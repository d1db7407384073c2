/*
 * Formats calendar event time ranges for display and loads upcoming event instances from the
 * system calendar provider into CalendarQuery objects. getUpcomingEvents reads rows for a fixed
 * window starting now. formatEventTime passes an event's start, end, all-day flag and zone into
 * formatTimeRange, which resolves the zone through resolveZoneId and picks one of four layouts.
 * Nothing is cached, so each call queries or formats afresh.
 */
package app.calendar

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log
import androidx.core.content.ContextCompat
import com.pritebex.smartsearch.R
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

fun Context.formatTimeRange(
    startMillis: Long?,
    endMillis: Long?,
    allDay: Boolean,
    zoneId: String?,
    locale: Locale,
    allDayLabel: String
): String {
    // Without a start there is nothing to show, so the result is an empty string rather than a
    // partial range.
    if (startMillis == null) return ""

    // Normalize to millis if seconds are given
    fun toMillis(value: Long): Long =
        if (value < 10_000_000_000L) value * 1000 else value

    // Values under 10_000_000_000 are taken as seconds, so 1_000_000_000 becomes
    // 1_000_000_000_000, while millisecond values pass through unchanged.
    val startMs = toMillis(startMillis)
    // A missing end reuses the start, so a timed event collapses to one instant such as
    // "09:00-09:00".
    val endMs = toMillis(endMillis ?: startMillis)

    val zone = zoneId.resolveZoneId()
    val startInstant = Instant.ofEpochMilli(startMs).atZone(zone)
    // For all-day events the end moves back one millisecond, so an end exactly at the next
    // midnight counts as the last covered day: 00:00 to the following 00:00 gives sameDay true.
    // The endMs > startMs guard keeps a zero-length range from ending before it starts.
    val endInstant = Instant.ofEpochMilli(if (allDay && endMs > startMs) endMs - 1 else endMs).atZone(zone)

    val sameDay = startInstant.toLocalDate() == endInstant.toLocalDate()

    // HH:mm gives 24-hour time in every locale; the locale only changes weekday and month names.
    val timeFmt = DateTimeFormatter.ofPattern("HH:mm", locale)
    val dayFmt = DateTimeFormatter.ofPattern("EEE", locale)
    val dateFmt = DateTimeFormatter.ofPattern("MMMM d", locale)

    // Timed single-day output reads "09:00-10:30 <weekday>, <month> <day>". Multi-day output gives
    // time, weekday and date for both ends, joined by an en dash. All-day variants drop the times
    // and append allDayLabel.
    return if (allDay) {
        if (sameDay) {
            "${dayFmt.format(startInstant)}, ${dateFmt.format(startInstant)}, $allDayLabel"
        } else {
            "${dayFmt.format(startInstant)}, ${dateFmt.format(startInstant)} – " +
                    "${dayFmt.format(endInstant)}, ${dateFmt.format(endInstant)}, $allDayLabel"
        }
    } else {
        if (sameDay) {
            "${timeFmt.format(startInstant)}-${timeFmt.format(endInstant)} " +
                    "${dayFmt.format(startInstant)}, ${dateFmt.format(startInstant)}"
        } else {
            "${timeFmt.format(startInstant)} ${dayFmt.format(startInstant)}, ${dateFmt.format(startInstant)} – " +
                    "${timeFmt.format(endInstant)} ${dayFmt.format(endInstant)}, ${dateFmt.format(endInstant)}"
        }
    }
}

/**
 * A null or blank id uses the system default zone, and so does any id that ZoneId.of rejects.
 */
private fun String?.resolveZoneId(): ZoneId {
    return try {
        if (this.isNullOrBlank()) ZoneId.systemDefault() else ZoneId.of(this)
    } catch (e: Exception) {
        ZoneId.systemDefault()
    }
}

fun getUpcomingEvents(context: Context, daysAhead: Int): List<CalendarQuery> {
    // Without READ_CALENDAR the provider is never queried and the caller gets an empty list.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
        return emptyList()
    }

    val events = mutableListOf<CalendarQuery>()
    val contentResolver: ContentResolver = context.contentResolver
    val nowMillis = System.currentTimeMillis()
    // toLong() before multiplying matters, because 30 days is 2_592_000_000 ms, beyond Int's
    // 2_147_483_647.
    val endMillis = nowMillis + daysAhead.toLong() * 24 * 60 * 60 * 1000
    // The Instances URI takes the window start and end as path segments, so each occurrence of a
    // recurring event inside the window becomes its own row.
    val uri: Uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
        .appendPath(nowMillis.toString())
        .appendPath(endMillis.toString())
        .build()

    val projection = arrayOf(
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.END,
        CalendarContract.Instances.TITLE,
        CalendarContract.Instances.DESCRIPTION,
        CalendarContract.Instances.EVENT_LOCATION,
        CalendarContract.Instances.EVENT_TIMEZONE,
        CalendarContract.Instances.ALL_DAY,
        CalendarContract.Instances.RRULE,
        CalendarContract.Instances.ORGANIZER
    )

    // A failed query is logged and treated as no cursor, which yields an empty list.
    val cursor = try {
        contentResolver.query(uri, projection, null, null, "${CalendarContract.Instances.BEGIN} ASC")
    } catch (e: Exception) {
        Log.e("CalendarExt", "Error querying calendar instances", e)
        null
    }

    // use closes the cursor even if iteration throws, and rows added before the exception stay in
    // the result.
    cursor?.use { c ->
        try {
            while (c.moveToNext()) {
                val eventId = c.getLong(c.getColumnIndex(CalendarContract.Instances.EVENT_ID))
                val begin = c.getLong(c.getColumnIndex(CalendarContract.Instances.BEGIN))
                val end = c.getLong(c.getColumnIndex(CalendarContract.Instances.END))
                // Null text columns become empty strings, but the time zone stays nullable so
                // formatting falls back to the default zone.
                val title = c.getString(c.getColumnIndex(CalendarContract.Instances.TITLE)) ?: ""
                val description = c.getString(c.getColumnIndex(CalendarContract.Instances.DESCRIPTION)) ?: ""
                val location = c.getString(c.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION)) ?: ""
                val eventTz = c.getString(c.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE))
                val allDay = c.getInt(c.getColumnIndex(CalendarContract.Instances.ALL_DAY)) == 1
                val rrule = c.getString(c.getColumnIndex(CalendarContract.Instances.RRULE)) ?: ""
                val organizer = c.getString(c.getColumnIndex(CalendarContract.Instances.ORGANIZER)) ?: ""

                events.add(
                    CalendarQuery(
                        id = eventId,
                        title = title,
                        description = description,
                        location = location,
                        startTime = begin,
                        endTime = end,
                        timeZone = eventTz,
                        allDay = allDay,
                        recurrence = rrule,
                        organizer = organizer
                    )
                )
            }
        } catch (e: Exception) {
            Log.e("CalendarExt", "Error iterating calendar cursor", e)
        }
    }

    Log.d("CalendarExt", "eventsNextDays: ${events.size}")
    return events
}

/**
 * The defaults take the device locale and the localized all-day label from resources.
 */
fun CalendarQuery.formatEventTime(
    context: Context,
    locale: Locale = Locale.getDefault(),
    allDayLabel: String = context.resources.getString(R.string.lbly_all_day)
): String = context.formatTimeRange(startTime, endTime, allDay, timeZone, locale, allDayLabel)
