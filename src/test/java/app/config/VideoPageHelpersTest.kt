/*
 * Calls two helpers of the full-screen video page directly. The chrome client's console callback
 * is checked against the page's debug log, and the viewability listener is checked through a
 * recording proxy set as the page's static callback.
 */
package app.config

import android.webkit.ConsoleMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import java.lang.reflect.Proxy

/** The VAST video page's helpers: its web console goes into the page's debug log, and viewability reaches the ad's callback. */
@RunWith(RobolectricTestRunner::class)
class VideoPageHelpersTest {
    @Test
    fun theConsoleIsKeptInTheDebugLogAndViewabilityIsHandedOn() {
        // The activity is built but not created, because only the object that holds the log is
        // needed.
        val page = Robolectric.buildActivity(ShowFullScreenVideo::class.java).get()
        ConsoleLogChromeClient(page).onConsoleMessage(ConsoleMessage("player ready", "video_fs.html", 12, ConsoleMessage.MessageLevel.LOG))
        assertTrue(page.debugLog.endsWith("\nConsole Message Received - player ready "))

        val calls = mutableListOf<String>()
        // A dynamic proxy records the name of each method called on the callback interface and
        // returns null for all of them.
        ShowFullScreenVideo.callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoAdCallback::class.java)) { _, m, _ -> calls += m.name; null } as VideoAdCallback
        // The callback is static, so it is reset in finally, even if the listener throws, to keep
        // it out of other tests.
        try { ViewabilityListener().onViewabilityGenerated() } finally { ShowFullScreenVideo.callback = null }
        assertEquals(listOf("onAdViewabilityGenerated"), calls)
    }
}
