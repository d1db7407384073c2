/*
 * Runs an MREC video banner from a cached VAST bid through its two page loads under Robolectric.
 * The bid carries a player config as renderingParams. The banner is attached to a host activity
 * before it loads, and the test then finds the WebView inside the MREC view, finishes its page and
 * calls the JavaScript bridge in player order. Completion reloads the WebView with the end card,
 * whose click and creativeView tracker are checked. The config marked as default is expected to
 * end up in the preferences DataStore.
 */
package tech.jalvalor.cracklertbsdk

import ads.assets.AssetCacheConfig
import ads.storage.configDataStore
import android.app.Activity
import android.webkit.WebView
import androidx.core.view.children
import androidx.datastore.preferences.core.stringPreferencesKey
import cache.CachedBid
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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

/** A VAST bid plays in the banner's MREC player page, then shows its companion in the MRAID end card. */
@RunWith(RobolectricTestRunner::class)
class BannerMrecVideoRenderTest {
    private val beacons = Beacons()
    private val base = beacons.base
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = beacons.stop()

    @Test
    fun theVideoPlaysThenItsEndCardIsShownAndClicked() {
        // One 15-second linear creative with a single MP4 file, and one 300x250 static companion;
        // every tracker points at the loopback server so its hits can be seen.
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
        // The bid server sends the player config as a JSON object; one marked as the default is kept for later banners.
        val config = JSONObject(app.config.AdConfig.MUTE_SKIP_CONFIG_JSON).put("player_marker", "from-bid").put("is_default_config", "true")
        // The creative is 300 by 250, the size the listener later reports, and the whole config
        // object goes in as renderingParams.
        val bidJson = JSONObject().put("price", 2.0).put("adm", vast).put("creativeType", "VAST")
            .put("creativeWidth", 300).put("creativeHeight", 250).put("renderingParams", config).toString()
        val bid = BidResponseSerializers.json.decodeFromString(BidResponse.serializer(), bidJson)
        // As in the HTML banner test, a cache entry valid for 300 000 ms lets the load serve this
        // bid.
        AssetCacheConfig.bidCache.bids += CachedBid(bid, System.currentTimeMillis() + 300_000)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CrackleRtbSdk.init(host.application) {}
        val banner = CrackleRtbBannerView(host, false)
        banner.setAdUnit("unit")
        banner.setAdSizes(listOf(AdSize.RECTANGLE))
        banner.setListener(bannerListener(events))
        host.setContentView(banner)
        banner.loadAndShowAd(1000)
        // The player page is ready once the MREC view holds a WebView that has had data loaded;
        // until then mrecVideo or that WebView may be missing, hence the null-safe chain and the
        // == true.
        until("the player page") { banner.mrecVideo?.children?.any { it is WebView && shadowOf(it).lastLoadDataWithBaseURL != null } == true }
        // The marker in adConfig shows that the bid's renderingParams were used and not the base
        // JSON alone.
        assertTrue(banner.mrecVideo!!.adConfig.contains("from-bid"))
        val webView = banner.mrecVideo!!.children.first { it is WebView } as WebView
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("$base/v.mp4"))
        shadowOf(webView).webViewClient.onPageFinished(webView, null)

        // The JavaScript interface named android is the CrackleRtbMrecVideo itself, so the test
        // calls its methods as the page script would.
        val page = shadowOf(webView).getJavascriptInterface("android") as CrackleRtbMrecVideo
        // The duration 15.0 and the 300 and 250 sizes follow the VAST and the bid; the last two
        // arguments are passed through as they stand.
        page.trackStart(15.0, "300", "250", "block", true)
        page.trackImpression()
        page.trackCompleteVideo()
        // After completion the WebView is loaded again with a page calling initEndCards, so
        // polling its data shows when the swap happened.
        until("the end card") { shadowOf(webView).lastLoadDataWithBaseURL.data.contains("initEndCards") }
        // The end card's own page finish is triggered too, before its click.
        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        // Tap coordinates (3, 3) and the companion's click-through URL; this call is what the
        // listener reports as clicked.
        page.handleClickEndCard(3, 3, "https://ad.example/ec")

        // /ecview is the companion's creativeView tracker, so its hit shows the end card was
        // counted as viewed.
        until("the beacons") { beacons.requests.containsAll(listOf("/imp", "/ecview")) }
        assertEquals(listOf("loaded 300x250", "displayed", "impression", "clicked"), events)
        // The default config is written later than the events arrive, so the DataStore is read
        // again on each poll until the mrec_video_config key holds the marker.
        until("the saved default config") {
            runBlocking { host.configDataStore.data.first()[stringPreferencesKey("mrec_video_config")] }.orEmpty().contains("from-bid")
        }
    }
}
