/*
 * Round-trips the appearance preference on the application context: unset, it reads as
 * follow-system, a saved mode reads back as saved, and getThemeLabel maps a mode to its label
 * string.
 */
package app.ui

import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemePreferencesTest {
    @Test
    fun theChosenAppearanceIsKeptAndUnknownModesReadAsFollowSystem() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, context.getThemePreference())
        context.saveThemePreference(AppCompatDelegate.MODE_NIGHT_YES)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, context.getThemePreference())
        assertEquals(context.getString(R.string.theme_dark), context.getThemeLabel(context.getThemePreference()))
        // A mode with no label of its own, auto-battery here, gets the follow-system label.
        assertEquals(context.getString(R.string.theme_follow_system), context.getThemeLabel(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY))
    }
}
