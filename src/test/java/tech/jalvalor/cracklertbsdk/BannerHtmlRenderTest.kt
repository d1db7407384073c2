package tech.jalvalor.cracklertbsdk

import ads.assets.AssetCacheConfig
import cache.CachedBid
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import serialization.BidResponseSerializers
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

/** A display bid's HTML renders in the banner's WebView at the creative size (served from the spare-bid cache). */
@RunWith(RobolectricTestRunner::class)
class BannerHtmlRenderTest {
    private val events = CopyOnWriteArrayList<String>()

    @Test
    fun theBidMarkupRendersInTheBannerWebView() {
        val app = RuntimeEnvironment.getApplication()
        CrackleRtbSdk.init(app) {}
        val banner = CrackleRtbBannerView(app, false)
        banner.setAdUnit("unit")
        banner.setAdSizes(listOf(AdSize.BANNER))
        banner.setListener(bannerListener(events))
        // A spare bid of an earlier bid response, as the banner keeps them.
        val bid = BidResponseSerializers.json.decodeFromString(BidResponse.serializer(), BID)
        AssetCacheConfig.cacheVersion.bids += CachedBid(bid, System.currentTimeMillis() + 300_000)
        banner.loadAndShowAd(1000)
        until("the load") { events.isNotEmpty() }
        assertEquals(listOf("loaded 320x50"), events)
        assertTrue(shadowOf(banner.bannerAdView).lastLoadDataWithBaseURL.data.contains("Test banner"))
    }

    companion object {
        val BID = """{"price":1.5,"adm":"<html><body>Test banner<img src=\"https://t.example/imp\"></body></html>",
            "creativeType":"HTML","creativeWidth":320,"creativeHeight":50,"demandPartner":"dsp",
            "impressionTracker":"https://t.example/imp?id=1","expiryTime":300}"""
    }
}
