package tech.jalvalor.s3

import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.idleUntil
import tech.jalvalor.recorder
import tech.jalvalor.startSdk

/** The other Google Ad Manager adapters ("3", "17", "23"; "20" runs in CrackleAdLoadJobsTest), each the unit's only SSP. */
@RunWith(RobolectricTestRunner::class)
class GamSspAdaptersTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun clear() {
        AdCacheManager.cachedAds.clear()
        AdCacheManager.config = SdkConfig()
    }

    @Test
    fun eachAdapterLoadsAndShowsAnInterstitial() {
        for (ssp in listOf("3", "17", "23")) {
            val events = mutableListOf<String>()
            startSdk(context, listOf(adUnit("Interstitial", "gam-$ssp", ssp)), "\"$ssp\"")
            val ad = CrackleInterstitialAd(context, "gam-$ssp").apply { setListener(recorder(events)); loadAd() }
            idleUntil { events.isNotEmpty() }
            ad.showAd(Robolectric.buildActivity(Activity::class.java).setup().get())
            idleUntil { "dismissed" in events }
            assertEquals("SSP $ssp", listOf("loaded", "displayed", "impression", "dismissed"), events)
            assertEquals(ssp, AdStatsTracker.statsData.metadata.first { it.key == AdCacheManager.getUtcDate() }
                .options.first { it.name == "gam-$ssp" }.extras.single().sspId)
        }
    }
}
