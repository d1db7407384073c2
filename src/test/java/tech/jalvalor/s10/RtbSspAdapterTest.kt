/*
 * Exercises the ZZS10 adapter through the SDK's public ad classes under Robolectric. The banner
 * tests start the SDK with a unit bound to SSP "10" and wait until the cache manager has
 * registered that SSP. They then push the decoded BID into the shared bid cache, so the load can
 * take it from there. The interstitial test instead starts a local ad server and checks that a bid
 * request reached it. Every test records listener callbacks into events and polls with idleUntil,
 * and clear resets the cache manager's config after each test.
 */
package tech.jalvalor.s10

import ads.assets.AssetCacheConfig
import ads.cache.AdCacheManager
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import cache.CachedBid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import serialization.BidResponseSerializers
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.idleUntil
import tech.jalvalor.recorder
import tech.jalvalor.startAdServer
import tech.jalvalor.startSdk
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.cracklertbsdk.ShowFullScreenStatic

/** Units served by the RTB adapter "10": a banner renders a spare bid of an earlier bid response; an interstitial loads its bid from the bid server and shows it full screen. */
@RunWith(RobolectricTestRunner::class)
class RtbSspAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The listeners fill this list in call order. JUnit builds a new instance for every test, so
     * each test starts with an empty list.
     */
    private val events = mutableListOf<String>()

    @After
    fun clear() {
        // The config lives on the AdCacheManager object and outlives the test instance, so a
        // default SdkConfig keeps one test's units from reaching the next.
        AdCacheManager.config = SdkConfig()
    }

    /** Starts the SDK with the RTB banner unit "rtb-ban" and caches [BID] as a spare bid of an earlier response. */
    private fun cacheASpareBannerBid() {
        startSdk(context, listOf(adUnit("Banner", "rtb-ban", "10")), "\"10\"")
        // Waits until SDK startup has registered the SSP under key "10" before the bid cache is
        // touched.
        idleUntil { AdCacheManager.sspsByKey.containsKey("10") }
        val bid = BidResponseSerializers.json.decodeFromString(BidResponse.serializer(), BID)
        // The expiry is an absolute epoch time: now plus 300 000 ms, five minutes, so the bid
        // stays unexpired for the whole test.
        AssetCacheConfig.bidCache.bids += CachedBid(bid, System.currentTimeMillis() + 300_000)
    }

    @Test
    fun bannerUnitRendersTheBidMarkupThroughTheRtbBanner() {
        cacheASpareBannerBid()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The BANNER size matches the 320x50 creative size in BID, which the "loaded 320x50"
        // assertion expects.
        val view = CrackleAdView(activity).apply { setAdSizes(AdSize.BANNER); setAdUnit("rtb-ban") }
        view.setListener(object : CrackleNewAdViewAdListener {
            override fun onAdLoaded(crackleAd: CrackleAd) { events += "loaded ${crackleAd.width}x${crackleAd.height}" }
            override fun onAdFailedToLoad(error: AdsError) { events += "failed ${error.message}" }
            override fun onAdImpression() { events += "impression" }
            override fun onAdClicked() {}
        })
        activity.setContentView(view)
        view.loadAd()
        idleUntil { events.isNotEmpty() }
        // Only the first event is compared, because an impression callback may follow the load.
        assertEquals("loaded 320x50", events.first())
        // Walks the first-child chain from the ad view: the view, its child 0, that child's child
        // 0, and so on. The sequence ends at the first view that is not a ViewGroup, and first()
        // throws if no CrackleRtbBannerView was met.
        val rtb = generateSequence<View>(view) { (it as? ViewGroup)?.getChildAt(0) }.filterIsInstance<CrackleRtbBannerView>().first()
        // The shadow web view keeps the data last passed to loadDataWithBaseURL, which must
        // contain the body of BID's adm markup.
        assertTrue(shadowOf(rtb.bannerAdView).lastLoadDataWithBaseURL.data.contains("RTB test banner"))
    }

    @Test
    fun bannerLoadWithANegativeNoTimeoutValueReportsTheLoadedBanner() {
        cacheASpareBannerBid()
        val listener = object : CrackleNewAdViewAdListener {
            override fun onAdLoaded(crackleAd: CrackleAd) { events += "loaded ${crackleAd.width}x${crackleAd.height}" }
            override fun onAdFailedToLoad(error: AdsError) { events += "failed ${error.message}" }
            override fun onAdImpression() {}
            override fun onAdClicked() {}
        }
        // -1 as the external load timeout: no timeout.
        ZZS10().loadBannerAd(context, "rtb-ban", listOf(AdFormat.B()), listener, {}, {}, 0.0, Unit, emptyMap(), 1000L, 0L,
            Bundle(), 0, -1L, false, "", "", false, false)
        idleUntil { events.isNotEmpty() }
        // The whole list is compared, so any failure callback arriving next to the load would
        // break the test.
        assertEquals(listOf("loaded 320x50"), events)
    }

    @Test
    fun interstitialUnitLoadsItsBidFromTheBidServerAndShowsItFullScreen() {
        val server = startAdServer(context)
        try {
            startSdk(context, listOf(adUnit("Interstitial", "rtb-inter", "10")), "\"10\"")
            idleUntil { AdCacheManager.sspsByKey.containsKey("10") }
            val ad = CrackleInterstitialAd(context, "rtb-inter").apply { setListener(recorder(events)); loadAd() }
            idleUntil { events.isNotEmpty() }
            assertEquals(listOf("loaded"), events)
            // server.hits holds the request paths the server received, and "/v1/bid" shows that
            // the interstitial fetched its bid over the network.
            assertTrue("/v1/bid" in server.hits)
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            ad.showAd(host)
            // Peeking does not consume the started intent, so nextStartedActivity on the next line
            // can still take it.
            idleUntil { shadowOf(host).peekNextStartedActivity() != null }
            assertEquals(ShowFullScreenStatic::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop()
        }
    }

    companion object {
        /**
         * Decoded as a BidResponse, it carries HTML markup, a 320x50 creative and an expiryTime of
         * 300.
         */
        const val BID = """{"price":1.5,"adm":"<html><body>RTB test banner</body></html>","creativeType":"HTML",
            "creativeWidth":320,"creativeHeight":50,"demandPartner":"dsp","expiryTime":300}"""
    }
}
