package com.pritebex.fastlauncher.widget.suggestion

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.os.Process
import android.widget.FrameLayout
import android.widget.GridLayout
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The suggested-apps widget shows the launcher's suggested apps in its grid; a tap on one starts that app. */
@RunWith(RobolectricTestRunner::class)
class SuggestionWidgetTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @After
    fun clear() = AppWidgetCache.clearCache()

    private fun app(context: Context, pkg: String): AppInfo {
        val info = ActivityInfo().apply {
            packageName = pkg; name = "$pkg.Main"; nonLocalizedLabel = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        }
        val ctor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
        ctor.isAccessible = true
        return AppInfo(ctor.newInstance(context, LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())),
            Process.myUserHandle(), false)
    }

    @Test
    fun theLaunchersSuggestedAppsFillTheGridAndATapStartsTheApp() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        testsupport.addSystemWidgetProvider(launcher)
        val provider = AppWidgetCache.findProvider(launcher, AppWidgetCache.getIdForWidgetId(launcher, 15))
        val widget = launcher.layoutInflater.inflate(provider.initialLayout, launcher.dragLayer, false) as MediumSuggestionWidget
        launcher.dragLayer.addView(widget, FrameLayout.LayoutParams(400, 200))
        ShadowLooper.idleMainLooper()

        val apps = listOf("org.example.camera", "org.example.mail", "org.example.maps").map { app(launcher, it) }
        launcher.appsStore.setSuggestions(mapOf("never_duplicate_suggestion_apps_key" to ArrayList(apps)))
        ShadowLooper.idleMainLooper()

        val grid = widget.findViewById<GridLayout>(R.id.widget_grid_view)!!
        assertEquals(4 * 2, grid.childCount)
        assertEquals(apps, (0 until 3).map { grid.getChildAt(it).tag })
        grid.getChildAt(1).performClick()
        assertEquals(ComponentName("org.example.mail", "org.example.mail.Main"), shadowOf(launcher).nextStartedActivity.component)
    }
}
