package tech.jalvalor.s3

import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import android.app.Activity
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.core.view.children
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.standin.StandInNativeAd
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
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
            // A fresh list for each SSP, so the order assertion sees only this round's events.
            val events = mutableListOf<String>()
            startSdk(context, listOf(adUnit("Interstitial", "gam-$ssp", ssp)), "\"$ssp\"")
            val ad = CrackleInterstitialAd(context, "gam-$ssp").apply { setListener(recorder(events)); loadAd() }
            idleUntil { events.isNotEmpty() }
            ad.showAd(Robolectric.buildActivity(Activity::class.java).setup().get())
            // Waiting for "dismissed" covers the whole display cycle, from show to close.
            idleUntil { "dismissed" in events }
            // The SSP id is the failure message, so a failing round names its adapter.
            assertEquals("SSP $ssp", listOf("loaded", "displayed", "impression", "dismissed"), events)
            // Looks up today's entry by getUtcDate, then the option named after this unit. It must
            // hold exactly one extra, whose sspId is this round's id, and single() fails if an
            // earlier round added another.
            assertEquals(ssp, AdStatsTracker.statsData.metadata.first { it.key == AdCacheManager.getUtcDate() }
                .options.first { it.name == "gam-$ssp" }.extras.single().sspId)
        }
    }

    @Test
    fun aNativeAdRatedAboveFourShowsItsStarsInTheRatingGroup() {
        val base = StandInNativeAd("gam-3", null)
        val rated = object : NativeAd() {
            override fun getHeadline() = base.headline
            override fun getBody() = base.body
            override fun getCallToAction() = base.callToAction
            override fun getAdvertiser() = base.advertiser
            override fun getStore() = base.store
            override fun getStarRating() = 4.5
            override fun getIcon() = base.icon
            override fun getImages() = base.images
            override fun getMediaContent() = base.mediaContent
            override fun getResponseInfo() = base.responseInfo
            override fun setOnPaidEventListener(listener: com.google.android.gms.ads.OnPaidEventListener?) {}
            override fun destroy() {}
        }
        // The same 4.5 rating is given both inside the wrapped ad and as the CrackleNativeAd
        // argument.
        val ad = CrackleNativeAd(rated, "3", base.headline, base.body, base.callToAction, 4.5, null, null, null, null, null, null, null, false)
        val binder = CrackleNativeAdViewBinder.Builder(R.layout.ad_native_full_screen)
            .setStarRatingContentViewGroupId(R.id.ad_background_general).build()
        val view = ZZS3().showNativeAd(Robolectric.buildActivity(Activity::class.java).setup().get(), ad, binder)
        // Exactly one RatingBar must be a direct child of that group, and single() fails on zero
        // or several.
        val stars = view.findViewById<ViewGroup>(R.id.ad_background_general)!!.children.filterIsInstance<RatingBar>().single()
        assertEquals(4.5f, stars.rating)
    }
}
