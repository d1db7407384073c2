/*
 * Checks ThemeConfig's widget positions and addWidgetIfNeeded, which adds widget items to a list.
 * It also checks the home intent that backToLauncher starts from a bare activity.
 */
package app.config2

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.wallpaper.util.backToLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The theme screens' helpers: widget slots in the lists and the way home. */
@RunWith(RobolectricTestRunner::class)
class ThemeNavigationTest {
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun widgetSlotsFallOnTheGridOfEachPage() {
        ThemeConfig.setGridSize(3) // process-wide; the remote-config step of other screens may have changed it
        ThemeConfig.setSpanCount(1)
        // With grid size 3 and span 1, getWidgetPositions(1) gives 1, 3 and 5.
        assertEquals(listOf(1, 3, 5), getWidgetPositions(1))
        val items = mutableListOf<String>()
        // Positions 0 to 20 are all offered, but only three widgets are added. The lambda receives
        // 1, 2 and 3 in the order they are added.
        for (position in 0..20) items.addWidgetIfNeeded(1, position, 5) { "widget $it" }
        // A call with a different first argument adds nothing here.
        items.addWidgetIfNeeded(2, 5, 5) { "other column" }
        assertEquals(listOf("widget 1", "widget 2", "widget 3"), items)
    }

    @Test
    fun backToLauncherOpensTheHomeScreenAndClosesTheThemeScreen() {
        backToLauncher(screen)
        val home = shadowOf(screen).nextStartedActivity
        // The intent must be a home intent limited to the app's own package.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.action == Intent.ACTION_MAIN && home.`package` == screen.packageName)
        // The theme screen finishes once home has been started.
        assertTrue(screen.isFinishing)
    }
}
