/*
 * Points the app at the test theme server, builds a CategoryViewModel, and re-reads the first
 * value of its categoryFlow until four names are there. The exact list then checks the two fixed
 * tabs' strings, applied_widgets and maximum, followed by the server's Clock and Photo categories
 * in that order.
 */
package app.widget.theme

import com.lanrivio.ralvetra.TestThemeServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The widget store's category tabs: the two fixed tabs ("applied", "new") first, then the server's widget categories. */
@RunWith(RobolectricTestRunner::class)
class CategoryViewModelTest {
    @Test
    fun fixedTabsComeBeforeTheServersWidgetCategories() {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val model = CategoryViewModel(context)
        val names = TestThemeServer.await({ runBlocking { model.categoryFlow.first() }.map { it.name } }) { it.size >= 4 }
        assertEquals(listOf(context.getString(com.pritebex.fastlauncher.R.string.applied_widgets),
            context.getString(com.pritebex.fastlauncher.R.string.maximum), "Clock", "Photo"), names)
    }
}
