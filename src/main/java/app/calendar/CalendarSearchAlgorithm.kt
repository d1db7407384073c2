/*
 * Finds upcoming calendar events whose title, description or location starts with the search text.
 * It orders them by how soon they fall and hands them to the callback on the main thread. Events
 * come from getUpcomingEvents over daysAhead days, and the yield calls between steps let a
 * cancelled coroutine stop early.
 */
package app.calendar

import android.content.Context
import android.util.Log
import app.search.SearchAlgorithm
import com.pritebex.smartsearch.utils.normalize
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class CalendarSearchAlgorithm(
    private val context: Context,
    private val callback: SearchCallback,
    private var daysAhead: Int = 30
) : SearchAlgorithm() {

    private val tag = "CalendarSearchAlgorithm"

    companion object

    /**
     * Compares year and day of year, each in its Calendar's own time zone.
     */
    private fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    override suspend fun search(query: String): List<CalendarQuery> {
        // A blank query returns at once, without reading the calendar or calling the callback.
        if (query.isBlank()) return emptyList()

        // Query upcoming calendar events
        val contacts: List<CalendarQuery> = try {
            getUpcomingEvents(context, daysAhead)
        } catch (e: Exception) {
            Log.e(tag, "Error querying calendar events", e)
            emptyList()
        }
        yield()

        // search by title, description, location
        val normalizedQuery = normalize(query)
        // A field matches only when its normalized text starts with the query, not when a later
        // word does, and null fields never match.
        val filtered = contacts.filter { contact ->
            val matchTitle = contact.title
                ?.let { normalize(it) }
                ?.startsWith(normalizedQuery) == true

            val matchDescription = contact.description
                ?.let { normalize(it) }
                ?.startsWith(normalizedQuery) == true

            val matchLocation = contact.location
                ?.let { normalize(it) }
                ?.startsWith(normalizedQuery) == true

            matchTitle || matchDescription || matchLocation
        }
        yield()

        // Sort by date proximity - today > this week > later
        val today = Calendar.getInstance()
        val weekAhead = Calendar.getInstance()
        weekAhead.add(Calendar.DAY_OF_YEAR, 7)

        // sortedWith is stable, so events in the same bucket keep the provider's ascending start
        // order.
        val sortedResults = filtered.sortedWith(
            DateProximityComparator(today, weekAhead)
        )



        yield()
        // Results reach the caller only through onResults; the list returned below is always
        // empty.
        withContext(Dispatchers.Main) {
            callback.onResults(sortedResults)
        }

        return emptyList()
    }

    inner class DateProximityComparator(
        private val today: Calendar,
        private val weekAhead: Calendar
    ) : Comparator<CalendarQuery> {
        override fun compare(a: CalendarQuery, b: CalendarQuery): Int {
            val aPriority = getPriority(a.startTime)
            val bPriority = getPriority(b.startTime)
            return compareValues(aPriority, bPriority)
        }

        /**
         * An event gets 1 if it is on the same day as now, 2 if it falls after now but before the
         * moment seven days ahead, and 3 otherwise, including null. An event that began yesterday
         * lands in 3.
         */
        private fun getPriority(timestamp: Long?): Int {
            if (timestamp == null) return 3

            val eventDate = Calendar.getInstance().apply {
                timeInMillis = timestamp
            }

            return when {
                isSameDay(today, eventDate) -> 1
                eventDate.after(today) && eventDate.before(weekAhead) -> 2
                else -> 3
            }
        }
    }

}
