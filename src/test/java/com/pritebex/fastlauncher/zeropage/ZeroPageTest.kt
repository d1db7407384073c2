package com.pritebex.fastlauncher.zeropage

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.widget4.AppWidgetCache
import app.widget4.WidgetProviderInfo
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.widget.g_2
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.zeropage.sheet.ZeroPageAppSheet
import com.pritebex.fastlauncher.zeropage.sheet.ZeroPageFullSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zeropagestore.ErrorEventLogger
import java.time.Duration

/**
 * The widget page opens from the first home page; in edit mode Add lists the widget kinds, a kind's size adds
 * that widget; rows are reordered and a row's badge removes it after the confirmation; the page keeps its rows.
 */
@RunWith(RobolectricTestRunner::class)
class ZeroPageTest {
    @After
    fun clear() = AppWidgetCache.clearCache()

    private fun idle() = repeat(5) { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) }

    private fun <T> ViewGroup.children(type: Class<T>): List<T> = (0 until childCount).map { getChildAt(it) }
        .flatMap { if (type.isInstance(it)) listOf(type.cast(it)) else if (it is ViewGroup) it.children(type) else emptyList() }

    @Test
    fun widgetsAreAddedReorderedAndRemovedAndThePageKeepsThem() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvidersForProfile(Process.myUserHandle(),
            AppWidgetProviderInfo().apply { provider = ComponentName("other.app", "other.app.ClockProvider") })
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        launcher.workspace.fling(-5000)
        idle()
        val page = launcher.zeroPage
        assertTrue(launcher.isInState(LauncherState.ZERO_PAGE))
        assertEquals(View.VISIBLE, page.visibility)

        assertTrue(page.onLongClickEmpty())
        page.addButton.performClick()
        val list = AbstractFloatingView.getTopOpenView(launcher) as ZeroPageFullSheet
        list.children(View::class.java).first { ((it.tag as? g_2)?.t as? WidgetProviderInfo)?.customId == 14 }.performClick()
        val sizes = AbstractFloatingView.getTopOpenView(launcher) as ZeroPageAppSheet
        sizes.children(View::class.java).first { ((it.tag as? g_2)?.t as? WidgetProviderInfo)?.customId == 15 }.performClick()
        idle()
        page.addWidget(AppWidgetCache.findProvider(launcher, AppWidgetCache.getIdForWidgetId(launcher, 23)))
        idle()
        assertEquals(listOf(15, 23), ErrorEventLogger(launcher).load().map { it.info.customId })

        page.moveItem(0, 1)
        assertEquals(listOf(23, 15), ErrorEventLogger(launcher).load().map { it.info.customId })

        page.onEditRequested()
        idle()
        val badges = page.recyclerView.children(View::class.java).filter { it.id == R.id.zero_page_action_icon }
        badges[1].performClick()
        val dialog = ShadowDialog.getLatestDialog()
        (dialog.window!!.decorView as ViewGroup).children(Button::class.java).first { it.text == launcher.getString(R.string.delete) }.performClick()
        idle()
        assertEquals(listOf(23), ErrorEventLogger(launcher).load().map { it.info.customId })
        assertEquals(2, page.adapter.itemCount)
    }
}
