/*
 * Writes unlocked ids through one ThemeAdsPrefs and reads them through a new instance. The check
 * therefore goes through the stored preferences, not one object's memory.
 */
package app.config2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeAdsPrefsTest {
    @Test
    fun itemsUnlockedByAdsStayUnlockedForTheirOwnKindOnly() {
        val context = RuntimeEnvironment.getApplication()
        ThemeAdsPrefs(context).apply { addWallpaperId(7); addWallpaperId(9); addIconId(3) }
        val later = ThemeAdsPrefs(context)
        assertEquals(setOf(7, 9), later.getWallpaperIds())
        assertTrue(later.isIconApplied(3))
        // Id 7 was unlocked as a wallpaper and id 3 as an icon, so neither counts for a different
        // kind.
        assertFalse(later.isIconApplied(7))
        assertFalse(later.isWidgetApplied(3))
    }
}
