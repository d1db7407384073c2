package tech.jalvalor.core_sdk

import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import app.ads4.AdLoader2
import app.ads4.MediationAdLoader
import android.app.Activity
import android.app.Application
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleGamNativeAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.idleUntil
import tech.jalvalor.recorder
import tech.jalvalor.startSdk
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each format's load job from the public call through the auction and SSP "20" (Google Ad Manager,
 * the stand-in) back to the listener, then the show, with the ad unit's stats of the day. The server
 * config is stored as the SDK stores it and read back at init.
 */
@RunWith(RobolectricTestRunner::class)
class CrackleAdLoadJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = recorder(events)
    private val viewListener = object : CrackleNewAdViewAdListener {
        override fun onAdLoaded(crackleAd: CrackleAd) { events += "loaded" }
        override fun onAdFailedToLoad(error: AdsError) { events += "failed" }
        override fun onAdImpression() { events += "impression" }
        override fun onAdClicked() {}
    }
    private val onReward = object : CrackleUserRewardListener {
        override fun onUserRewarded(reward: CrackleReward) { events += "reward" }
    }

    @Before
    fun storeServerConfig() {
        startSdk(context, listOf("Interstitial" to "inter-1", "Rewarded" to "rwd-1", "Rewarded Interstitial" to "rwi-1",
            "App Open" to "apo-1", "Banner" to "ban-1", "Unified" to "nat-1").map { adUnit(it.first, it.second) } +
            // The mediation view serves only an ad priced above its floor: this unit's floor prices the SSP's ad.
            adUnit("Banner", "med-1", more = ""","f":0.5""") +
            adUnit("Banner", "ban-r", more = ""","k":1"""))
    }

    @After
    fun clear() {
        AdCacheManager.cachedAds.clear()
        CrackleGamNativeAdView.cacheNativeAd.clear()
        AdCacheManager.config = SdkConfig()
    }

    private fun runUntil(event: String) = idleUntil { event in events }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun impressionsOf(unitId: String) = AdStatsTracker.statsData.metadata.first { it.key == AdCacheManager.getUtcDate() }
        .options.first { it.name == unitId }.extras.first { it.sspId == "20" }.score

    /** Loads one full-screen ad ([load] starts it and returns its show), shows it, checks its events and its impression. */
    private fun loadsAndShows(unitId: String, vararg expected: String, load: (String) -> (Activity) -> Unit) {
        val show = load(unitId)
        runUntil("loaded")
        show(activity())
        runUntil("dismissed")
        assertEquals(expected.toList(), events)
        assertEquals(1L, impressionsOf(unitId))
    }

    @Test
    fun interstitialLoadsAndShows() = loadsAndShows("inter-1", "loaded", "displayed", "impression", "dismissed") {
        CrackleInterstitialAd(context, it).apply { setListener(listener); loadAd() }::showAd
    }

    @Test
    fun rewardedLoadsShowsAndRewards() = loadsAndShows("rwd-1", "loaded", "displayed", "impression", "reward", "dismissed") {
        CrackleRewardedAd(context, it).apply { setListener(listener); setRewardedListener(onReward); loadAd() }::showAd
    }

    @Test
    fun rewardedInterstitialLoadsShowsAndRewards() =
        loadsAndShows("rwi-1", "loaded", "displayed", "impression", "reward", "dismissed") {
            CrackleRewardedInterstitialAd(context, it).apply { setListener(listener); setRewardedListener(onReward); loadAd() }::showAd
        }

    @Test
    fun appOpenLoadsAndShows() = loadsAndShows("apo-1", "loaded", "displayed", "impression", "dismissed") {
        CrackleAppOpenAd(context, it).apply { setListener(listener); loadAd() }::showAd
    }

    @Test
    fun bannerLoadsIntoItsViewWithAnImpression() {
        val activity = activity()
        val view = CrackleAdView(activity).apply { setAdSizes(AdSize.BANNER); setAdUnit("ban-1"); setListener(viewListener) }
        activity.setContentView(view)
        view.loadAd()
        runUntil("impression")
        assertEquals(listOf("loaded", "impression"), events)
        assertEquals(1, view.childCount)
        assertEquals(1L, impressionsOf("ban-1"))
    }

    /** In a LinearLayout the view keeps its own layout params (FrameLayout ones would fail its measure); the banner is centered in it. */
    @Test
    fun bannerInALinearLayoutKeepsItsParamsAndIsCentered() {
        val activity = activity()
        val view = CrackleAdView(activity).apply { setAdSizes(AdSize.BANNER); setAdUnit("ban-1"); setListener(viewListener) }
        activity.setContentView(LinearLayout(activity).apply { addView(view) })
        view.loadAd()
        runUntil("impression")
        assertTrue(view.layoutParams is LinearLayout.LayoutParams)
        assertEquals(Gravity.CENTER, (view.getChildAt(0).layoutParams as FrameLayout.LayoutParams).gravity)
    }

    /** A banner that refreshes each second stops refreshing while its activity is paused and refreshes again once it is resumed. */
    @Test
    fun bannerRefreshPausesWithItsActivity() {
        // CrackleSdk.initialize registers the activity tracker on the application once per process, that is on the
        // first test's: this test's application gets its own, as in a process of its own.
        val tracker = Class.forName("ads.cache.ActivityLifecycleTracker").getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        context.registerActivityLifecycleCallbacks(tracker as Application.ActivityLifecycleCallbacks)
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val view = CrackleAdView(screen.get()).apply { setAdSizes(AdSize.BANNER); setAdUnit("ban-r"); setListener(viewListener) }
        screen.get().setContentView(view)
        view.loadAd()
        runUntil("impression")
        screen.pause()
        events.clear()
        idleUntil { false }
        assertEquals(emptyList<String>(), events)
        screen.resume()
        runUntil("loaded")
        assertEquals("loaded", events.first())
    }

    @Test
    fun mediationViewServesItsLoadedBannerWithAnImpression() {
        val view = CrackleMediationAdView(context).apply { setAdSizes(AdSize.BANNER); setAdUnit("med-1"); setListener(viewListener) }
        view.loadAd()
        runUntil("loaded")
        val activity = activity()
        activity.setContentView(view.view)
        runUntil("impression")
        assertEquals(listOf("loaded", "impression"), events)
        assertEquals(1L, impressionsOf("med-1"))
    }

    /** A live bid from an SSP that the unit's filters leave out ("3" is not among its SSPs). */
    private val bidOfAFilteredSsp = InAppBid(price = 0.1, expiryTime = System.currentTimeMillis() + 60_000, adUnitId = "/9/bid", sspName = "3")

    /** The waterfall is used up (index past its end) and the bid's SSP is gone: the chain still ends and releases its caller. */
    @Test
    fun mediationWaterfallUsedUpWithABidOfAFilteredSspReleasesTheCaller() {
        var released = false
        MediationAdLoader().loadFromSspList(context, listOf(AdFormat.B()), AdCacheManager.findAdUnitInfo("med-1", AdFormat.B()),
            "med-req", false, 0.0, true, AtomicBoolean(true), { released = true }, {}, 0, 5, bidOfAFilteredSsp, true, AdsErrors.noFill, 0)
        assertTrue(released)
    }

    @Test
    fun bannerWaterfallUsedUpWithABidOfAFilteredSspReleasesTheCaller() {
        var released = false
        AdLoader2().loadAdFromSspList(context, listOf(AdFormat.B()), AdCacheManager.findAdUnitInfo("ban-1", AdFormat.B()),
            "ban-req", false, 0.0, true, AtomicBoolean(true), { released = true }, {}, 0, 5, bidOfAFilteredSsp, true, AdsErrors.noFill, 0)
        assertTrue(released)
    }

    @Test
    fun nativeAdIsDeliveredAndRendered() {
        var nativeAd: CrackleNativeAd? = null
        val loader = CrackleAdLoader.Builder(context, "nat-1").forNativeAd { nativeAd = it; events += "native ${it.headline}" }
            .withCrackleListener(viewListener).build()
        loader.loadAd()
        runUntil("native Test Ad")
        // Rendered by its SSP in the publisher's layout, as the mediation helper does for a GMA NativeAdView.
        CrackleGamNativeAdView.cacheNativeAd += loader to nativeAd!!
        val binder = CrackleNativeAdViewBinder.Builder(R.layout.ad_native_full_screen).setHeadlineTextViewId(R.id.ad_general_headline)
            .setCallToActionButtonId(R.id.ad_general_call_to_action).build()
        val activity = activity()
        activity.setContentView(CrackleGamNativeAdView.showNativeAd(activity, "", binder))
        runUntil("impression")
        assertEquals(listOf("loaded", "native Test Ad", "impression"), events)
        assertEquals(1L, impressionsOf("nat-1"))
    }
}
