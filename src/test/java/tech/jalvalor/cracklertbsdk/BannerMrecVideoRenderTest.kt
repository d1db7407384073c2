package tech.jalvalor.cracklertbsdk

import ads.assets.AssetCacheConfig
import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import androidx.core.view.children
import cache.CachedBid
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import serialization.BidResponseSerializers
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener

/** A VAST bid plays in the banner's MREC player page, then shows its companion in the MRAID end card. */
@RunWith(RobolectricTestRunner::class)
class BannerMrecVideoRenderTest {
    private val requests = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = server.stop(0)

    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what: $events $requests", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theVideoPlaysThenItsEndCardIsShownAndClicked() {
        val vast = """<VAST version="4.0"><Ad id="a1"><InLine><AdSystem>Test</AdSystem><AdTitle>T</AdTitle>
              <Impression><![CDATA[$base/imp]]></Impression>
              <Creatives><Creative id="c1"><Linear><Duration>00:00:15</Duration>
                <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="640" height="360"><![CDATA[$base/v.mp4]]></MediaFile></MediaFiles>
              </Linear></Creative>
              <Creative id="c2"><CompanionAds><Companion width="300" height="250">
                <StaticResource creativeType="image/png"><![CDATA[$base/ec.png]]></StaticResource>
                <TrackingEvents><Tracking event="creativeView"><![CDATA[$base/ecview]]></Tracking></TrackingEvents>
                <CompanionClickThrough><![CDATA[https://ad.example/ec]]></CompanionClickThrough>
              </Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>"""
        val bidJson = JSONObject().put("price", 2.0).put("adm", vast).put("creativeType", "VAST")
            .put("creativeWidth", 300).put("creativeHeight", 250).toString()
        val bid = BidResponseSerializers.json.decodeFromString(BidResponse.serializer(), bidJson)
        AssetCacheConfig.cacheVersion.bids += CachedBid(bid, System.currentTimeMillis() + 300_000)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CrackleRtbSdk.init(host.application) {}
        val banner = CrackleRtbBannerView(host, false)
        banner.setAdUnit("unit")
        banner.setAdSizes(listOf(AdSize.RECTANGLE))
        banner.setListener(object : CrackleRtbBannerViewListener {
            override fun onAdClicked() { events += "clicked" }
            override fun onAdDisplayed() { events += "displayed" }
            override fun onAdFailedToDisplay() { events += "failed" }
            override fun onAdImpression() { events += "impression" }
            override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) { events += "loadFailed" }
            override fun onAdLoadSucceeded(adData: AdData) { events += "loaded" }
        })
        host.setContentView(banner)
        banner.loadAndShowAd(1000)
        until("the player page") { banner.mrecVideo?.children?.any { it is WebView && shadowOf(it).lastLoadDataWithBaseURL != null } == true }
        val webView = banner.mrecVideo!!.children.first { it is WebView } as WebView
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("$base/v.mp4"))
        shadowOf(webView).webViewClient.onPageFinished(webView, null)

        val page = shadowOf(webView).getJavascriptInterface("android") as CrackleRtbMrecVideo
        page.trackStart(15.0, "300", "250", "block", true)
        page.trackImpression()
        page.trackCompleteVideo()
        until("the end card") { shadowOf(webView).lastLoadDataWithBaseURL.data.contains("initEndCards") }
        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        page.handleClickEndCard(3, 3, "https://ad.example/ec")

        until("the beacons") { requests.containsAll(listOf("/imp", "/ecview")) }
        assertEquals(listOf("loaded", "displayed", "impression", "clicked"), events)
    }
}
