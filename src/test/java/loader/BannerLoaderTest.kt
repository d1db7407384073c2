/*
 * Passes BannerLoader a script tag that assigns the rp_ variables, checks the page it loads into
 * the returned WebView, and drives the AndroidAdInterface bridge by hand. Events reach the test
 * through a listener that appends to a list. A rendered ad gives AdLoaded with that WebView and
 * the reported cpm, while a tag without rp_account or an error response gives AdFailed.
 */
package loader

import ad.webview.AdEvent
import ad.webview.AdEventListener
import ad.webview.AdJsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The Magnite JSONP web banner: script tag in, page with the rp_ variables and the JS bridge out. */
@RunWith(RobolectricTestRunner::class)
class BannerLoaderTest {
    private val events = mutableListOf<AdEvent>()
    private val listener = object : AdEventListener { override fun onEvent(event: AdEvent) { events += event } }
    private val loader = BannerLoader(RuntimeEnvironment.getApplication())
    private val tag = "<script><!-- rp_account = '1001'; rp_site = '2002'; rp_zonesize = '3003-15';\n rp_width = '300'; rp_height = '250'; --></script>"

    @Test
    fun loadsTheBannerPageAndReportsTheRenderedAd() {
        val webView = loader.load(tag, listener, "https://pub.example/", "https://ads.example/magnite.js")!!
        // Idles the main looper so any posted page load has run before the shadow is read.
        ShadowLooper.idleMainLooper()
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("https://pub.example/", page.baseUrl)
        assertTrue(page.data.contains("rp_account = '1001'") && page.data.contains("src=\"https://ads.example/magnite.js\""))

        (shadowOf(webView).getJavascriptInterface("AndroidAdInterface") as AdJsBridge).onAdRendered("imp1", 15, 1.5, "")
        // Idles again so an event the bridge hands to the main thread is delivered.
        ShadowLooper.idleMainLooper()
        val loaded = events.filterIsInstance<AdEvent.AdLoaded>().single().loadedAd
        assertSame(webView, loaded.view)
        assertEquals(1.5, loaded.metadata.cpm, 0.0)
    }

    @Test
    fun aTagWithoutAccountOrAnErrorResponseFails() {
        // Renaming rp_account leaves no account, so load returns null and reports exactly one
        // AdFailed.
        assertNull(loader.load(tag.replace("rp_account", "rp_acct"), listener, null, null))
        assertTrue(events.single() is AdEvent.AdFailed)

        val webView = loader.load(tag, listener, null, null)!!
        (shadowOf(webView).getJavascriptInterface("AndroidAdInterface") as AdJsBridge).onResponseReceived("error", "", "", "{}")
        // assertEquals needs AdFailed instances with the same reason to be equal.
        assertEquals(AdEvent.AdFailed("response-error"), events.last())
    }
}
