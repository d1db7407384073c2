package com.pritebex.fastlauncher.zeropage

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import app.widget4.AppWidgetCache
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zeropagemodel.ZeroPageItem
import zeropagestore.ErrorEventLogger
import java.time.Duration

/** A fling back from the first home page opens the widget page, which lists the widget rows it keeps, then its button row. */
@RunWith(RobolectricTestRunner::class)
class ZeroPageTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @After
    fun clear() = AppWidgetCache.clearCache()

    @Test
    fun flingBackFromTheFirstHomePageOpensTheWidgetPageWithItsRows() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvidersForProfile(Process.myUserHandle(),
            AppWidgetProviderInfo().apply { provider = ComponentName("other.app", "other.app.ClockProvider") })
        ErrorEventLogger(context).save(listOf(ZeroPageItem(context, 15), ZeroPageItem(context, 23)))
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        launcher.workspace.fling(-5000)
        val page = launcher.zeroPage
        val deadline = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        } while (page.adapter.itemCount < 3 && System.currentTimeMillis() < deadline)

        assertTrue(launcher.isInState(LauncherState.ZERO_PAGE))
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(listOf(15, 23, -1), (0 until page.adapter.itemCount).map { page.adapter.getItemViewType(it) })
    }
}
