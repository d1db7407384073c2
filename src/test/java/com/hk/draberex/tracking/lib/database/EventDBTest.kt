/*
 * Checks that EventDB opens with its DAO and a tracking_events table, by listing the rows of type
 * table in sqlite_master.
 */
package com.hk.draberex.tracking.lib.database

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class EventDBTest {
    @Test
    fun opensTheTrackingDatabaseWithItsEventTable() {
        val db = EventDB.getInstance(RuntimeEnvironment.getApplication())
        assertNotNull(db.trackingEventDao)
        // The query runs on a single-thread executor rather than the test thread, and get() waits
        // for its list. The cursor is read row by row until moveToNext returns false.
        val tables = Executors.newSingleThreadExecutor().submit<List<String>> {
            db.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
            }
        }.get()
        assertTrue(tables.toString(), "tracking_events" in tables)
    }
}
