/*
 * Sends command strings to MraidBridge over a plain WebView and reads, through the WebView's
 * shadow, the last script it evaluated.
 */
package mraid.bridge

import android.net.Uri
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MraidBridgeTest {
    private val webView = WebView(RuntimeEnvironment.getApplication())
    private val bridge = MraidBridge(webView)
    private fun lastScript() = shadowOf(webView).lastEvaluatedJavascript

    @Test
    fun openRunsMraidOpenWithTheDecodedUrlQuoted() {
        // Uri.encode keeps the URL's own & and = inside the url parameter.
        bridge.handleCommand("open?url=" + Uri.encode("https://ad.example/l?a=1&b='x'"))
        // The URL arrives decoded, with each single quote escaped by a backslash so that it stays
        // one JS string literal.
        assertEquals("javascript:try{mraid.open('https://ad.example/l?a=1&b=\\'x\\'');}catch(e){}", lastScript())
    }

    @Test
    fun viewabilityIsStrictAndCommandsWithoutTheirParameterRunNothing() {
        bridge.handleCommand("fireMraidViewabilityChangeEvent?isVisibleState=TRUE")
        // Upper-case TRUE is not read as true, so the event fires with false.
        assertEquals("javascript:try{mraid.onViewableChange(false);}catch(e){}", lastScript())
        bridge.handleCommand("fireMraidStateChangeEvent?newAdState=expanded")
        assertEquals("javascript:try{mraid.onStateChange('expanded');}catch(e){}", lastScript())
        bridge.handleCommand("open")
        bridge.handleCommand("resize?w=1")
        // open without url and resize with only w evaluate nothing, so the last script is
        // unchanged.
        assertEquals("javascript:try{mraid.onStateChange('expanded');}catch(e){}", lastScript())
    }
}
