/*
 * Tests the banner's HTML path under Robolectric, with a loopback tracker server. A bid decoded
 * from JSON is put in the shared bid cache so the banner's load can serve it. The test then drives
 * the WebView's client by hand: two page finishes and one tapped link, checked against tracker
 * hits and listener events. The second test builds a bare BannerAdView to show that a navigation
 * without a user gesture neither reports a click nor starts an activity.
 */
package tech.jalvalor.cracklertbsdk

import ads.assets.AssetCacheConfig
import ads.reporting.ErrorReporter
import banner.BannerAdView
import cache.CachedBid
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import serialization.BidResponseSerializers
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

/**
 * A display bid's HTML renders in the banner's WebView at the creative size (served from the spare-bid cache); its page load is
 * the impression and a tapped link the click, each firing the bid's tracker.
 */
@RunWith(RobolectricTestRunner::class)
class BannerHtmlRenderTest {
    private val beacons = Beacons()
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = beacons.stop()

    @Test
    fun theBidMarkupRendersInTheBannerWebViewAndReportsItsImpressionAndClick() {
        val app = RuntimeEnvironment.getApplication()
        CrackleRtbSdk.init(app) {}
        val banner = CrackleRtbBannerView(app, false)
        banner.setAdUnit("unit")
        banner.setAdSizes(listOf(AdSize.BANNER))
        banner.setListener(bannerListener(events))
        // A spare bid of an earlier bid response, as the banner keeps them.
        val bidJson = JSONObject().put("price", 1.5).put("adm", "<html><body><a href=\"https://ad.example/l\">Test banner</a></body></html>")
            .put("creativeType", "HTML").put("creativeWidth", 320).put("creativeHeight", 50).put("demandPartner", "dsp")
            .put("impressionTracker", "${beacons.base}/imp?id=1").put("clickTracker", "${beacons.base}/click").put("expiryTime", 300)
        val bid = BidResponseSerializers.json.decodeFromString(BidResponse.serializer(), bidJson.toString())
        // The entry expires 300 000 ms from now, which equals the bid's expiryTime of 300 seconds,
        // so it is still fresh when the load runs.
        AssetCacheConfig.bidCache.bids += CachedBid(bid, System.currentTimeMillis() + 300_000)
        banner.loadAndShowAd(1000)
        // until idles the main looper between polls, so callbacks posted there can reach the
        // listener.
        until("the load") { events.isNotEmpty() }
        val webView = banner.bannerAdView!!
        // Robolectric's shadow keeps the last loadDataWithBaseURL call, which shows which markup
        // the banner gave the WebView.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("Test banner"))

        val client = shadowOf(webView).webViewClient
        // onPageFinished is called twice, yet the expected list holds one impression, so a
        // repeated page finish must not count again.
        client.onPageFinished(webView, null)
        client.onPageFinished(webView, null)
        // linkTap defaults to a gesture, so this counts as a user tap and should report a click.
        client.shouldOverrideUrlLoading(webView, linkTap("https://ad.example/l"))
        // Beacons records only paths, so /imp matches the tracker URL whatever its ?id=1 query.
        until("the trackers") { beacons.requests.containsAll(listOf("/imp", "/click")) }
        // "loaded 320x50" comes from AdData's width and height, which here follow the bid's
        // creativeWidth and creativeHeight.
        assertEquals(listOf("loaded 320x50", "displayed", "impression", "clicked"), events)
    }

    @Test
    fun aRedirectWithoutATapIsNoClickAndOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        // No SDK init or bid is needed, because the check is on the WebView client alone.
        val webView = BannerAdView(app, 320f, 50f, null, 0)
        webView.setListener(object : ErrorReporter {
            override fun onRenderError(errMsg: String, isFailingError: Boolean) {}
            override fun onAdClicked() { events += "clicked" }
        })
        // gesture = false gives a request whose hasGesture is false, as for a navigation the page
        // starts without a tap.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, linkTap("https://ad.example/redirect", gesture = false))
        assertEquals(emptyList<String>(), events)
        // A null next started activity on the app shadow shows that no screen was opened for the
        // URL.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
