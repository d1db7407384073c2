/*
 * Receives the list of calendar events that a search found.
 */
package app.calendar

interface SearchCallback {
    fun onResults(result: List<CalendarQuery>)
}
