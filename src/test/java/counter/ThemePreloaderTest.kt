/*
 * Starts a preload against TestThemeServer, polls fetchPreview(1, 1) until it has data, then
 * checks the theme ids and that the handout is not repeated.
 */
package counter

import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The themes splash preloads the first category's themes; the themes list takes them once, for that category only. */
@RunWith(RobolectricTestRunner::class)
class ThemePreloaderTest {
    @Test
    fun theFirstCategorysThemesAreHandedOutOnceForThatCategory() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        ThemePreloader.preload(context)
        var preview: Any? = null
        // preload returns before its fetch completes, so a null result here means not ready yet;
        // the call is polled every 20 ms for up to 15 s.
        withTimeout(15_000) { while (preview == null) { preview = ThemePreloader.fetchPreview(1, 1)?.data; delay(20) } }
        assertEquals(listOf(300, 303), (preview as List<*>).map { (it as ThemeResponse).id })
        // Once taken, the same call gets null, and so does a call whose second argument differs.
        assertNull(ThemePreloader.fetchPreview(1, 1))
        assertNull(ThemePreloader.fetchPreview(1, 2))
    }
}
