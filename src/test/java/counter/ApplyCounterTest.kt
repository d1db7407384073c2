/*
 * Points the theme server settings at TestThemeServer, applies an icon with id 0 and a wallpaper
 * with id 42, and reads the ApplyCounter log tag to see which applies were sent.
 */
package counter

import com.lanrivio.ralvetra.TestThemeServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** An applied theme, icon pack, wallpaper or widget is counted on the theme server; an item without an id is not. */
@RunWith(RobolectricTestRunner::class)
class ApplyCounterTest {
    @Test
    fun postsTheTypeAndIdOfEachApplyWithAnId() {
        TestThemeServer.pointAt(RuntimeEnvironment.getApplication())
        ApplyCounter.countApply(ApplyCounter.ApplyType.ICON, 0)
        ApplyCounter.countApply(ApplyCounter.ApplyType.WALLPAPER, 42)
        // Polls the log until the wallpaper's response line appears, since countApply returns
        // before the server answers.
        val logs = TestThemeServer.await({ ShadowLog.getLogsForTag("ApplyCounter").map { it.msg } }) {
            it.any { m -> m.startsWith("countApply response: type=wallpaper") }
        }
        assertTrue(logs.toString(), "countApply response: type=wallpaper, id=42, status=true, message=" in logs)
        // Id 0 counts as no id: it must log a skip line and never a request line.
        assertTrue(logs.toString(), "countApply skipped: type=icon, id=0" in logs && logs.none { it.startsWith("countApply request: type=icon") })
    }
}
