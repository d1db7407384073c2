package com.android.launcher3.appsearch.smart_search.ui

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.CalendarContract
import app.search.CalendarSearchTest
import app.search.model.SearchResultItem
import app.search2.SearchPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Taps on the search results list's calendar row and its web / Play Store / maps buttons, as AppSearchListView handles them. */
@RunWith(RobolectricTestRunner::class)
class AppSearchListViewActionsTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun aCalendarRowOpensItsEventAndTheButtonsSearchTheQueryOnTheWebTheStoreAndTheMap() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(CalendarSearchTest.Instances::class.java, CalendarContract.AUTHORITY)
        // One indexed photo: with none the photo source would start an index sync.
        val launcher = SearchPage.open(photos = 1)
        val list = SearchPage.results(launcher)
        launcher.searchContainer.searchEditText.setText("cafe")
        SearchPage.waitFor { SearchPage.rows(list).any { it is SearchResultItem.CalendarResultItem } && SearchPage.rows(list).any { it.type == 8 } }
        SearchPage.layOut(list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun rowsOf(type: Int) = rows.filter { list.getChildViewHolder(it).itemViewType == type }

        // The first event ("Call Anna", id 4) opens in the calendar app.
        val event = Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/events/4"))
        shadowOf(launcher.packageManager).addResolveInfoForIntent(event,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.calendar"; name = "Event" } })
        rowsOf(5).first().performClick()
        assertEquals(event.data, shadowOf(launcher).nextStartedActivity.data)

        // The three buttons: the web (a browser when no app takes web searches), the Play Store, a maps app.
        val opened = rowsOf(8).map { button ->
            Thread.sleep(1100) // the rows' taps share one 1 s debounce
            button.performClick()
            shadowOf(launcher).nextStartedActivity.dataString
        }
        assertEquals(listOf("https://www.google.com/search?q=cafe", "market://search?q=cafe", "geo:0,0?q=cafe"), opened)
    }
}
