/*
 * Tests the today calendar widget and its event query against fake providers registered under the
 * com.android.calendar authority. One provider returns two fixed rows whatever is asked. The other
 * keeps a real in-memory SQLite Instances table, so the widget's own selection and sort run
 * against stored rows. getUpcomingEvents is called directly with an activity context. One test
 * changes the default time zone and restores it in a finally block, so later tests are not
 * shifted.
 */
package com.pritebex.fastlauncher.widget.calendar

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/** The today calendar widget: a tap first asks for calendar access (code 100), then opens the calendar app; its panel lists the coming events. */
@RunWith(RobolectricTestRunner::class)
class TodayWidgetViewTest {
    /** The device's calendar events, in the order the widget's query asks (all-day first, then by start). */
    class Calendar : ContentProvider() {
        /**
         * Ignores the uri, selection, args and sort and returns the same two rows on every call,
         * built on the caller's projection. addRow needs the projection to have exactly five
         * columns, and the values are positional: id, title, begin, end, all-day.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                // An all-day row with begin and end of 0.
                addRow(arrayOf(7L, "Holiday", 0L, 0L, 1))
                addRow(arrayOf(8L, "Standup", 1_700_000_000_000L, 1_700_000_900_000L, 0))
            }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The device's calendar occurrences as a table, read with the widget's own selection. */
    class CalendarTable : ContentProvider() {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database that lives as long as this
         * provider instance.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE Instances (event_id INTEGER, title TEXT, begin INTEGER, end INTEGER, allDay INTEGER, deleted INTEGER)")
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("Instances", projection, selection, args, null, null, sort)
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        /**
         * Stores the row but returns null instead of a row uri.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null.also { db.insert("Instances", null, values) }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun westOfGreenwichThePanelListsTodaysAllDayEventNotTomorrows() {
        val zone = TimeZone.getDefault()
        // New York is behind UTC, so an all-day event stored at UTC midnight tomorrow falls on
        // this evening in local time. The test checks that such an event is not taken for today's.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR)
            Robolectric.setupContentProvider(CalendarTable::class.java, "com.android.calendar")
            // All-day events start at midnight UTC of their day.
            val today = java.time.LocalDate.now().toEpochDay() * 86_400_000L
            // Event 1 covers today and event 2 covers tomorrow, each one day long.
            listOf(1L to today, 2L to today + 86_400_000L).forEach { (id, start) ->
                activity.contentResolver.insert(android.provider.CalendarContract.Instances.CONTENT_URI, ContentValues().apply {
                    put("event_id", id); put("title", "Holiday $id"); put("begin", start); put("end", start + 86_400_000L); put("allDay", 1); put("deleted", 0)
                })
            }
            // Only today's event is expected; tomorrow's must not slip in through the zone offset.
            assertEquals(listOf(1L), getUpcomingEvents(activity).map { it.id })
        } finally {
            // Restores the zone even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aTapAsksForCalendarAccessThenOpensTheCalendarAndThePanelListsTheEvents() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Registers the provider with the package manager too, so the calendar authority also
        // resolves there and not only through the content resolver.
        shadowOf(activity.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "com.android.calendar"; packageName = "com.android.providers.calendar"; name = Calendar::class.java.name
        })
        Robolectric.setupContentProvider(Calendar::class.java, "com.android.calendar")
        val widget = TodayWidgetView(activity, null)
        activity.setContentView(widget)

        // Without READ_CALENDAR granted, the first tap must request it instead of opening
        // anything.
        widget.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_CALENDAR), request.requestedPermissions.toList())

        // With the permission granted, the same tap now starts the calendar app.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR)
        widget.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, opened.action)
        // The calendar app is found by the APP_CALENDAR category rather than by a named package.
        assertTrue(opened.hasCategory(Intent.CATEGORY_APP_CALENDAR))

        val events = getUpcomingEvents(activity)
        assertEquals(listOf(7L to "Holiday", 8L to "Standup"), events.map { it.id to it.title })
        // The all-day row shows the all_day_event string instead of a time.
        assertEquals(activity.getString(com.pritebex.fastlauncher.R.string.all_day_event), events[0].time)
        // A timed row shows its start and end through formatTime, joined by a hyphen. The
        // expectation therefore follows whatever zone and format formatTime uses.
        assertEquals(formatTime(1_700_000_000_000L) + "-" + formatTime(1_700_000_900_000L), events[1].time)
    }
}
