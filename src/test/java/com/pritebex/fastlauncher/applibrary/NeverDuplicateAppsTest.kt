package com.pritebex.fastlauncher.applibrary

import android.content.ComponentName
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.model.SearchResultItem
import app.search2.SearchPage
import com.android.launcher3.AppInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The launcher hands its apps on as it loads them: to the search page (by name and by a synonyms.json word) and to the App Library's rows. */
@RunWith(RobolectricTestRunner::class)
class NeverDuplicateAppsTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    private val context = RuntimeEnvironment.getApplication()

    /** Types the query and waits for the apps that the results list shows to be [expected]. */
    private fun Launcher.search(query: String, expected: List<String>) {
        searchContainer.searchEditText.setText(query)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS) // the search waits until typing rests 200 ms
        fun apps() = SearchPage.rows(SearchPage.results(this)).filterIsInstance<SearchResultItem.AppResultItem>().map { it.appInfo.componentName.packageName }
        SearchPage.waitFor { apps() == expected }
        assertEquals(expected, apps())
    }

    @Test
    fun theLaunchersAppsFillTheLibraryRowsAndTheSearchFindsThemByNameAndBySynonym() {
        testsupport.installApp(context, "calculator.app", label = "Calculator")
        testsupport.installApp(context, "com.spotify.music", label = "Spotify")
        testsupport.useApps(context, listOf("com.spotify.music", "calculator.app"))
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        SearchPage.waitFor { launcher.appsStore.suggestionMap.size == 3 }

        // The library's first two rows: the suggested apps (most used first) and the recently added ones.
        launcher.stateManager.goToState(LauncherState.LIBRARY)
        val rows = launcher.appLibrary.findViewById<RecyclerView>(R.id.app_library_container)!!
        SearchPage.layOut(rows)
        fun row(i: Int) = rows.getChildAt(i) as LinearLayout
        fun apps(i: Int) = (row(i).getChildAt(1) as LinearLayout).let { icons -> (0 until icons.childCount).map { (icons.getChildAt(it).tag as AppInfo).componentName.packageName } }
        assertEquals(launcher.getString(R.string.app_drawer_suggestion_title), (row(0).getChildAt(0) as TextView).text.toString())
        assertEquals(listOf("com.spotify.music", "calculator.app"), apps(0))
        assertEquals(launcher.getString(R.string.app_drawer_recent_apps_title), (row(1).getChildAt(0) as TextView).text.toString())
        assertEquals(setOf("com.spotify.music", "calculator.app"), apps(1).toSet())

        // The search page: a word of synonyms.json finds an app of its category; part of a name finds the app, whose row opens it.
        launcher.stateManager.goToState(LauncherState.SEARCH)
        launcher.search("nhạc", listOf("com.spotify.music"))
        launcher.search("calc", listOf("calculator.app"))
        val list = SearchPage.results(launcher)
        SearchPage.layOut(list)
        shadowOf(launcher.application).checkActivities(false)
        (0 until list.childCount).map { list.getChildAt(it) }.first { list.getChildViewHolder(it).itemViewType == 1 }.performClick()
        assertEquals(ComponentName("calculator.app", "calculator.app.Main"), shadowOf(launcher).nextStartedActivity.component)
    }
}
