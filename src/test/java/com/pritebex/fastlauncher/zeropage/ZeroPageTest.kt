package com.pritebex.fastlauncher.zeropage

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.widget4.AppWidgetCache
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import zeropagemodel.ZeroPageItem
import zeropagestore.ErrorEventLogger
import java.time.Duration

/** A fling back from the first home page opens the widget page, which lists the widget rows it keeps, then its button row; its edit mode removes a row. */
@RunWith(RobolectricTestRunner::class)
class ZeroPageTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun installAWidgetProvider() = shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvidersForProfile(Process.myUserHandle(),
        AppWidgetProviderInfo().apply { provider = ComponentName("other.app", "other.app.ClockProvider") })

    @After
    fun clear() = AppWidgetCache.clearCache()

    /** The launcher with the given rows stored, flung back to its widget page until the page has laid out its rows. */
    private fun openWidgetPage(vararg rows: ZeroPageItem): ZeroPageContainerView {
        ErrorEventLogger(context).save(rows.toList())
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        launcher.workspace.fling(-5000)
        val page = launcher.zeroPage
        val deadline = System.currentTimeMillis() + 10000
        do idle() while (page.recyclerView.findViewHolderForAdapterPosition(rows.size) == null && System.currentTimeMillis() < deadline)
        return page
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    @Test
    fun flingBackFromTheFirstHomePageOpensTheWidgetPageWithItsRows() {
        val page = openWidgetPage(ZeroPageItem(context, 15), ZeroPageItem(context, 23))

        assertTrue(Launcher.getLauncher(page.context).isInState(LauncherState.ZERO_PAGE))
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(listOf(15, 23, -1), (0 until page.adapter.itemCount).map { page.adapter.getItemViewType(it) })
    }

    @Test
    fun inEditModeTheBadgeRemovesARowFromTheStoreAndDoneStopsTheShake() {
        // The rows shake for ever: with frames drawn only as the clock is moved (not each at once), idling ends.
        ShadowChoreographer.setPaused(true)
        val kept = ZeroPageItem(context, 23)
        val page = openWidgetPage(ZeroPageItem(context, 15), kept)

        page.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        idle()
        val first = page.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(page.isEditing)
        assertTrue(first.animation != null)
        first.findViewById<View>(R.id.zero_page_action_icon)!!.performClick()
        val buttons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_btn_action)!!
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        idle()
        assertEquals(listOf(kept.id), ErrorEventLogger(context).load().map { it.id })
        assertEquals(listOf(23, -1), (0 until page.adapter.itemCount).map { page.adapter.getItemViewType(it) })

        page.doneButton.performClick()
        idle()
        assertTrue(!page.isEditing)
        assertNull(page.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.animation)
    }
}
