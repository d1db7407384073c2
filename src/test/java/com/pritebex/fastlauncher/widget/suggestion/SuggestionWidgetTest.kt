/*
 * Registers three launchable packages and records their use. It then starts the launcher and
 * inflates the widget for in-app kind 15 from its provider into the drag layer. Once the app store
 * holds three entries under its suggestion key, the grid is checked: its cell count, the order of
 * the first three cells' apps, and the component that a click starts.
 */
package com.pritebex.fastlauncher.widget.suggestion

import android.content.ComponentName
import android.content.Intent
import android.widget.FrameLayout
import android.widget.GridLayout
import app.search2.SearchPage
import app.widget4.AppWidgetCache
import com.android.launcher3.AppInfo
import com.android.launcher3.Launcher
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The suggested-apps widget shows the launcher's suggested apps in its grid; a tap on one starts that app. */
@RunWith(RobolectricTestRunner::class)
class SuggestionWidgetTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @After
    fun clear() = AppWidgetCache.clearCache()

    @Test
    fun theLaunchersSuggestedAppsFillTheGridAndATapStartsTheApp() {
        val context = RuntimeEnvironment.getApplication()
        val packages = listOf("org.example.camera", "org.example.mail", "org.example.maps")
        // Each package gets one launcher activity named package.Main, which is the component
        // expected at the end.
        packages.forEach { testsupport.addLauncherActivity(context, it, "$it.Main") }
        // Usage is recorded for the packages in list order, and that is the order the grid must
        // show.
        testsupport.useApps(context, packages)
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        testsupport.addSystemWidgetProvider(launcher)
        val provider = AppWidgetCache.findProvider(launcher, AppWidgetCache.getIdForWidgetId(launcher, 15))
        val widget = launcher.layoutInflater.inflate(provider.initialLayout, launcher.dragLayer, false) as MediumSuggestionWidget
        // Placed with 400 by 200 px layout params. Idling the main looper then lets attach-time
        // work run.
        launcher.dragLayer.addView(widget, FrameLayout.LayoutParams(400, 200))
        ShadowLooper.idleMainLooper()

        // The launcher's apps, most used first, as the launcher hands them to its suggestions.
        SearchPage.waitFor { launcher.appsStore.suggestionMap["never_duplicate_suggestion_apps_key"]?.size == 3 }

        val grid = widget.findViewById<GridLayout>(R.id.widget_grid_view)!!
        // The grid has 4 by 2 cells even though only three apps are suggested.
        assertEquals(4 * 2, grid.childCount)
        // Each filled cell carries its AppInfo as its tag, so the first three cells' packages must
        // match the list in order.
        assertEquals(packages, (0 until 3).map { (grid.getChildAt(it).tag as AppInfo).componentName.packageName })
        // Cell 1 holds the mail app, so the mail app's Main component must be the one started.
        grid.getChildAt(1).performClick()
        assertEquals(ComponentName("org.example.mail", "org.example.mail.Main"), shadowOf(launcher).nextStartedActivity.component)
    }
}
