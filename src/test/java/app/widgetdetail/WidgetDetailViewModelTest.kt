package app.widgetdetail

import com.lanrivio.ralvetra.TestThemeServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A widget's detail page loads the widget from the server; unlocking it (after its ad) is remembered for the next visit. */
@RunWith(RobolectricTestRunner::class)
class WidgetDetailViewModelTest {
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
}
