package app.calendar

/**
 * One calendar event instance found by the search; times are epoch milliseconds.
 */
data class CalendarQuery(
    val id: Long,
    val title: String? = null,
    val description: String? = null,
    val location: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val timeZone: String? = null,
    val calendarId: Long? = null,
    val allDay: Boolean = false,
    val recurrence: String? = null,
    val organizer: String? = null
)
