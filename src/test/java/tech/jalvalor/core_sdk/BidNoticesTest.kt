/*
 * Starts the SDK on one interstitial unit, loads two ads on it, sends a win notice on the first
 * and a loss notice with a price on the second, then reads that unit's entry in
 * AdCacheManager.statsState and the ad cache. AdCacheManager is a process-wide object, so the test
 * relies on clear() afterwards, and startSdk must run before any load.
 */
package tech.jalvalor.core_sdk

import ads.cache.AdCacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.idleUntil
import tech.jalvalor.recorder
import tech.jalvalor.startSdk

/** A mediation host's win and loss notices on loaded ads: counted in the unit's state, a lost ad goes back to the cache. */
@RunWith(RobolectricTestRunner::class)
class BidNoticesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Resets the shared cache and config, so this test's cached ad and units do not carry into the
     * next test in the process.
     */
    @After
    fun clear() {
        AdCacheManager.cachedAds.clear()
        AdCacheManager.config = SdkConfig()
    }

    /**
     * Waits for the first listener event and asserts it is "loaded" alone, so a failed load stops
     * the test here rather than at the stats checks.
     */
    private fun loadedAd(): CrackleInterstitialAd {
        val events = mutableListOf<String>()
        val ad = CrackleInterstitialAd(context, "bid-1").apply { setListener(recorder(events)); loadAd() }
        idleUntil { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)
        return ad
    }

    @Test
    fun winAndLossNoticesAreCountedAndTheLostAdIsCachedAgain() {
        startSdk(context, listOf(adUnit("Interstitial", "bid-1")))
        loadedAd().sendWinNotice()
        val lost = loadedAd()
        // Taken before the loss notice, so the cache check below is made on the very ad object
        // that was loaded.
        val lostAd = lost.loadedAd
        lost.sendLossNotice(BidLossReason.LostToHigherBid, 2.5)
        // Expected values: one win gives successCount 1, one loss gives failCount 1, and lastBid
        // is the 2.5 passed with the loss.
        val state = AdCacheManager.statsState.b.items.first { it.adUnitId == "bid-1" }
        assertEquals(1L, state.successCount)
        assertEquals(1L, state.failCount)
        assertEquals(2.5, state.lastBid, 0.0)
        assertTrue(lostAd in AdCacheManager.cachedAds)
    }
}
