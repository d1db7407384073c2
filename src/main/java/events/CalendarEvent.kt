package events

/** An event shown on the calendar widget, with its time range already formatted. */
data class CalendarEvent(val id: Long, val title: String?, val time: String)
