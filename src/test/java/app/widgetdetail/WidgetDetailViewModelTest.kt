/*
 * Points the detail view model at the test theme server for widget 501 and waits on its theme
 * state flow until the widget is loaded. The first test unlocks it and builds a second model for
 * the same id to show the unlock was stored, not just kept in the first model. The second
 * registers ThemeProvider and a system widget provider, runs saveAndApply, then checks the install
 * queue in launcher preferences, the widget row it points at, and the ApplyCounter log line.
 */
package app.widgetdetail

import app.iconpreview.PreviewStatus
import app.widget4.AppWidgetCache
import com.android.launcher3.LauncherFlags
import com.lanrivio.ralvetra.TestThemeServer
import com.pritebex.fastlauncher.provider.ThemeProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import widget.cache.WidgetLoader

/** A widget's detail page loads the widget from the server; unlocking it (after its ad) is remembered for the next visit. */
@RunWith(RobolectricTestRunner::class)
class WidgetDetailViewModelTest {
    @After
    fun clear() = AppWidgetCache.clearCache()

    @Test
    fun loadsTheServersWidgetAndRemembersItsUnlock() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val model = WidgetDetailViewModel(context, 501, widgetSize = 22, widgetKey = null)

        val widget = TestThemeServer.await({ model.getThemeStateFlow().value }) { it != null }
        assertEquals(501, widget?.id)
        assertEquals(false, model.unlocked)
        model.unlockWidget()
        assertEquals(true, WidgetDetailViewModel(context, 501, widgetSize = 22, widgetKey = null).unlocked)
    }

    /** Apply keeps the widget in widget_db, queues it through ThemeProvider for the home screen at its size, and counts it. */
    @Test
    fun saveAndApplyKeepsTheWidgetQueuesItForTheHomeScreenAndCountsTheApply() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        // Registered under the package name plus .theme.provider so the apply step's provider
        // calls resolve in Robolectric.
        Robolectric.setupContentProvider(ThemeProvider::class.java, "${context.packageName}.theme.provider")
        testsupport.addSystemWidgetProvider(context)
        val model = WidgetDetailViewModel(context, 501, widgetSize = 6, widgetKey = null)
        TestThemeServer.await({ model.getThemeStateFlow().value }) { it != null }

        model.saveAndApply()
        assertEquals(PreviewStatus.SUCCESS_SAVE_AND_APPLY, TestThemeServer.await({ model.getLoadStateFlow().value }) { it != PreviewStatus.LOADING })
        // single() requires exactly one queued entry; its |-separated fields hold the id
        // getIdForWidgetId gives for 22 at index 1 and the saved widget's local id at index 2.
        val queued = LauncherFlags.getPrefs(context).getStringSet("apps_to_install", null)!!.single().split("|")
        assertEquals(AppWidgetCache.getIdForWidgetId(context, 22).toString(), queued[1])
        val saved = WidgetLoader(context).loadWidget(queued[2].toInt())!!
        assertEquals(501 to "2x2", saved.serverId to saved.widgetSize)
        val counted = "countApply response: type=widget, id=501, status=true, message="
        // await also returns on timeout, so the result is checked again for the count line.
        TestThemeServer.await({ ShadowLog.getLogsForTag("ApplyCounter").map { it.msg } }) { counted in it }.let { assertEquals(true, counted in it) }
    }
}
