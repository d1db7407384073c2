/*
 * Exercises AdCache.loadFullScreenAd against ads placed directly in AdCacheManager's shared list.
 * The listener turns load results into strings, so the reported eCPM can be compared. The three
 * lambdas passed by load collect how many refills were requested, which request ids were loaded
 * fresh and which cached ad was served. The After method empties the list and resets the config
 * because both are shared state.
 */
package ads.cache

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/** A full-screen load served from the SDK's ad cache, with the publisher eCPM it reports. */
@RunWith(RobolectricTestRunner::class)
class AdCacheServeTest {
    private val events = mutableListOf<String>()
    private val listener = object : CrackleNewAdListener {
        override fun onAdLoaded(eCpm: Double) { events += "loaded $eCpm" }
        override fun onAdFailedToLoad(error: AdsError) { events += "failed" }
        override fun onAdDisplayed() {}
        override fun onAdDismissed() {}
        override fun onAdFailedToShow(error: AdsError) {}
        override fun onAdImpression() {}
        override fun onAdClicked() {}
    }

    @After
    fun clear() {
        AdCacheManager.cachedAds.clear()
        AdCacheManager.config = SdkConfig()
    }

    @Test
    fun aLiveCachedAdAboveTheFloorIsServedOnceAndTheCacheIsRefilled() {
        AdCacheManager.config = SdkConfig(z = true)
        val unit = AdUnitInfo(a = "Interstitial", b = "inter-cache", g = 0.25, j = 3)
        val now = System.currentTimeMillis()
        fun cached(eCpm: Double, expiry: Long) = CachedAd("20", unit, Any(), expiry, CrackleAd(eCpm), null, "r", AdFormat.I, false)
        val live = cached(4.0, now + 60_000)
        // An expired 9.0 ad, a live 1.0 ad and the live 4.0 ad; with a 2.0 floor, only the last is
        // served.
        AdCacheManager.cachedAds.addAll(listOf(cached(9.0, now - 1), cached(1.0, now + 60_000), live))

        val served = mutableListOf<CachedAd>()
        val loadedFresh = mutableListOf<String>()
        var refills = 0
        fun load(floor: Double, requestId: String) =
            AdCache.loadFullScreenAd(floor, requestId, { refills++ }, { loadedFresh += it }, { served += it }, unit, null, listener)

        // 4.0 less a quarter is 3.0, still at or above the 2.0 floor, hence the single "loaded
        // 3.0" event.
        load(2.0, "101")
        assertEquals(listOf(live), served)
        // The publisher eCPM keeps the unit's margin (0.25) when that still beats the floor.
        assertEquals(listOf("loaded 3.0"), events)
        assertEquals(1, refills)
        // The served ad is taken out of the cache, so it cannot be served a second time.
        assertEquals(false, AdCacheManager.cachedAds.contains(live))

        // Nothing left above the floor: the ad is loaded fresh for the request.
        load(2.0, "102")
        assertEquals(listOf("102"), loadedFresh)
    }
}
