/*
 * Builds a ThemeWidgetView for in-app kind 23 with launcher id 7, then taps it to get a
 * WidgetSelectActivity request. Next, it saves a clock design with WidgetLoader and feeds that
 * design's id back through the launcher's activity result. The test then waits for the background
 * ImageView to hold a BlockDrawable. Finally, it checks that id 7 now maps to the saved id and
 * that a second tap starts ACTION_SHOW_ALARMS.
 */
package com.pritebex.fastlauncher.widget.theme

import android.app.Activity
import android.content.Intent
import android.provider.AlarmClock
import android.widget.FrameLayout
import android.widget.ImageView
import app.render.BlockDrawable
import app.widget4.AppWidgetCache
import app.widget5.WidgetComponent
import app.widget5.WidgetParams
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherWidgetInfo
import com.lanrivio.ralvetra.widget.select.WidgetSelectActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import widget.cache.WidgetLoader

/**
 * A designed widget with none chosen yet: a tap opens the widget picker for its size; the picked widget comes
 * back to it through the launcher, is drawn from widget_db, and a tap then acts by its type (clock: the alarms).
 */
@RunWith(RobolectricTestRunner::class)
class ThemeWidgetViewTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @After
    fun clear() = AppWidgetCache.clearCache()

    @Test
    fun aTapPicksADesignedWidgetThatItThenDrawsAndAClockTapOpensTheAlarms() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        testsupport.addSystemWidgetProvider(launcher)
        val provider = AppWidgetCache.findProvider(launcher, AppWidgetCache.getIdForWidgetId(launcher, 23))
        val widget = launcher.layoutInflater.inflate(provider.initialLayout, launcher.dragLayer, false) as ThemeWidgetView
        // id 7 is the key later passed to getThemeWidgetIdForWidget. providerName ties the view to
        // the provider found above.
        widget.widgetInfo = LauncherWidgetInfo().apply { id = 7; providerName = provider.provider }
        launcher.dragLayer.addView(widget, FrameLayout.LayoutParams(400, 200))
        ShadowLooper.idleMainLooper()

        widget.performClick()
        val pick = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(WidgetSelectActivity::class.java.name, pick.intent.component!!.className)
        // The request code and the two extras below are the ones the result intent copies back.
        assertEquals(1108, pick.requestCode)
        assertTrue(pick.intent.getBooleanExtra("extra_widget_select", false))
        assertEquals("4x2", pick.intent.getStringExtra("extra_widget_size"))

        // A minimal design: one component with a background pattern and a colour.
        val root = WidgetComponent(id = 1, pattern = "background", backgroundColor = "#202020")
        // saveWidget suspends, so runBlocking waits for the new row id, which is narrowed with
        // toInt. The "clock" type is what makes the later tap open the alarms.
        val id = runBlocking { WidgetLoader(launcher).saveWidget(WidgetParams(501, "clock", "4x2", root, false, 12f)) }.toInt()
        // The reply copies the request's extras and adds extra_widget_id, as the picker would
        // answer.
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtras(pick.intent).putExtra("extra_widget_id", id))
        val background = widget.getChildAt(0) as ImageView
        val deadline = System.currentTimeMillis() + 10_000
        // Drawing completes later. The loop sleeps and drains the main looper until a
        // BlockDrawable appears or 10 s pass; the assert below reports a timeout.
        while (background.drawable !is BlockDrawable && System.currentTimeMillis() < deadline) { Thread.sleep(20); ShadowLooper.idleMainLooper() }

        // The picked id must be stored under launcher id 7.
        assertEquals(id, ThemeWidgetView.getThemeWidgetIdForWidget(launcher, 7))
        assertTrue(background.drawable is BlockDrawable)
        widget.performClick()
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(launcher).nextStartedActivity.action)
    }
}
