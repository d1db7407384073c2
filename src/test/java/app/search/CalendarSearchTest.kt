/*
 * Puts a fake calendar provider under CalendarContract.AUTHORITY and runs CalendarSearch against
 * it. The provider answers every query with four instances timed from the moment of the query,
 * building each row from the projection's column names. The search runs on Dispatchers.IO while
 * the test thread keeps the main looper going. Its first non-empty emission must hold events 4 and
 * 1, in that order.
 */
package app.search

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import app.search.model.SearchResultItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The search page's calendar rows: events of the coming days whose title, description or place starts with the query, accents aside, today's first. */
@RunWith(RobolectricTestRunner::class)
class CalendarSearchTest {
    /** The device's calendar: its instances in begin order, as the query asks. */
    class Instances : ContentProvider() {
        /**
         * Selection, arguments and sort are ignored, so any filtering by date or text is left to
         * the search; projection must not be null, as the rows are built from it.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // Begins are set from now on each query: event 4 starts one minute ahead, events 1 and
            // 2 in three and four days, event 3 in nine days.
            val now = System.currentTimeMillis()
            val day = 86_400_000L
            return MatrixCursor(projection).apply {
                // For cafe, event 1 matches by its location Café Lumière once accents are set
                // aside, and event 4 by Cafeteria. Event 3 holds café as a word in its description
                // but is expected to be left out, and Dentist matches nothing.
                listOf(
                    arrayOf(1L, now + 3 * day, "Team meeting", "Quarterly review", "Café Lumière"),
                    arrayOf(2L, now + 4 * day, "Dentist", "", ""),
                    arrayOf(3L, now + 9 * day, "Lunch", "Review the café menu", ""),
                    arrayOf(4L, now + 60_000, "Call Anna", "", "Cafeteria"),
                ).forEach { (id, begin, title, description, location) ->
                    addRow(projection!!.map {
                        // Columns outside these seven come back as null.
                        when (it) {
                            CalendarContract.Instances.EVENT_ID -> id
                            CalendarContract.Instances.BEGIN -> begin
                            // Each instance lasts one hour; begin is cast because the destructured
                            // row values are not typed Long.
                            CalendarContract.Instances.END -> begin as Long + 3_600_000
                            CalendarContract.Instances.TITLE -> title
                            CalendarContract.Instances.DESCRIPTION -> description
                            CalendarContract.Instances.EVENT_LOCATION -> location
                            // Every instance is a timed event, not an all-day one.
                            CalendarContract.Instances.ALL_DAY -> 0
                            else -> null
                        }
                    })
                }
            }
        }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun matchesWordStartsWithoutAccentsAndPutsTodayFirst() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(Instances::class.java, CalendarContract.AUTHORITY)
        // The search is switched on before it is queried.
        val search = CalendarSearch(context).apply { setEnabled(true) }
        // The rows are posted on the main thread, so the main looper runs while the search works.
        val pending = CoroutineScope(Dispatchers.IO).async { withTimeout(10_000) { search.search("cafe").first { it.isNotEmpty() } } }
        // Polls every 10 ms; the withTimeout inside the async bounds the wait at 10 000 ms, after
        // which await rethrows.
        while (!pending.isCompleted) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        val found = runBlocking { pending.await() }
        // Event 4, due today, comes before event 1, three days out.
        assertEquals(listOf(4L, 1L), found.map { (it as SearchResultItem.CalendarResultItem).eve.id })
    }
}
