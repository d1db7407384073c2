package com.android.launcher3.appsearch.smart_search.ui

import android.view.ViewGroup
import app.search.model.SearchResultItem
import app.search2.SearchPage
import com.lanrivio.common.viewlib.wallpaper.util.getPrefsLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search page's results list as the user types into the search field. */
@RunWith(RobolectricTestRunner::class)
class AppSearchListViewTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun aQueryListsTheAppThePhotosThePermissionRowsAndTheSearchButtonsAndASourceSwitchedOffDropsOut() {
        val launcher = SearchPage.open(photos = 5)
        val list = SearchPage.results(launcher)
        launcher.searchContainer.searchEditText.setText("cam")
        SearchPage.waitFor { SearchPage.rows(list).any { it.type == 1 } }

        val rows = SearchPage.rows(list)
        // Apps title, Camera, the one native ad slot; Photos title and its five photos; Contacts and
        // Calendar ask for their permission; then the web / Play Store / maps buttons under their title.
        assertEquals(listOf(2, 1, 9, 2, 3, 3, 3, 3, 3, 2, 4, 2, 5, 2, 8, 8, 8), rows.map { it.type })
        assertEquals("Camera", (rows[1] as SearchResultItem.AppResultItem).appInfo.title.toString())
        assertEquals(listOf(-121L, -122L), rows.filter { it.type == 4 || it.type == 5 }.map { it.id })

        getPrefsLauncher(launcher).edit().putBoolean("s_contacts", false).apply()
        SearchPage.waitFor { SearchPage.rows(list).none { it.type == 4 } }
        assertEquals(listOf(2, 1, 9, 2, 3, 3, 3, 3, 3, 2, 5, 2, 8, 8, 8), SearchPage.rows(list).map { it.type })
    }

    @Test
    fun aListTakenOffTheWindowAndPutBackListsTheResultsOfTheNextQuery() {
        val launcher = SearchPage.open(photos = 0)
        val list = SearchPage.results(launcher)
        val parent = list.parent as ViewGroup
        val index = parent.indexOfChild(list)
        parent.removeView(list)
        parent.addView(list, index)

        launcher.searchContainer.searchEditText.setText("cam")
        SearchPage.waitFor { SearchPage.rows(list).any { it.type == 1 } }
        assertEquals("Camera", (SearchPage.rows(list).first { it.type == 1 } as SearchResultItem.AppResultItem).appInfo.title.toString())
    }
}
