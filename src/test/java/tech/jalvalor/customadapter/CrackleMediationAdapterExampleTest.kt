/*
 * Plays the Google Mobile Ads side of the mediation adapter under Robolectric. The adapter is
 * created by reflection from its declared class name and initialized before each test against
 * units registered through startSdk. Each test then asks it to load one format with a
 * server-parameter bundle. One object implements every format's ad callback and writes short
 * strings to events, and hostLoad returns that object on success while keeping the loaded ad in
 * loaded. The tests show or attach the ad and compare the full event sequence; the native tests
 * wrap the mapper in HostNativeAd and bind it through the Extensions helper.
 */
package tech.jalvalor.customadapter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.NativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.idleUntil
import tech.jalvalor.startSdk

/**
 * The README's example of the mediation adapter's host: Google Mobile Ads builds the adapter by its class name from
 * the AdMob mediation config, initializes it, then asks it for each format with the server parameter JSON
 * ("parameter": ad_unit_id, country, fp, adaptive, test), hands the loaded ad on and reports its events back. This
 * test plays that host and records what the adapter tells it.
 */
@RunWith(RobolectricTestRunner::class)
class CrackleMediationAdapterExampleTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * If the constant does not name a CrackleMediationAdapter class with a no-argument
     * constructor, every test here fails at construction.
     */
    private val adapter = Class.forName(CrackleMediationAdapter.MEDIATION_ADAPTER_CLASS_NAME).getDeclaredConstructor().newInstance() as CrackleMediationAdapter
    private val events = mutableListOf<String>()
    /**
     * Each successful load adds one ad; the tests read it with single(), so a second success fails
     * them.
     */
    private val loaded = mutableListOf<Any>()

    /** The host's side of each format's ad callback (GMA turns these into the app's AdListener events). */
    private val host = object : MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationAppOpenAdCallback,
        MediationBannerAdCallback, MediationNativeAdCallback {
        // Each callback records its own string, so the asserted lists show which callbacks fired
        // and in what order.
        override fun reportAdClicked() { events += "clicked" }
        override fun reportAdImpression() { events += "impression" }
        override fun onAdOpened() { events += "opened" }
        override fun onAdClosed() { events += "closed" }
        override fun onAdFailedToShow(adError: AdError) { events += "failedToShow" }
        override fun onUserEarnedReward() { events += "reward" }
        override fun onVideoComplete() { events += "videoComplete" }
        override fun onAdLeftApplication() { events += "leftApplication" }
    }

    /**
     * Generic over the ad type A and callback type C so one helper fits every load method;
     * onSuccess returns host cast to C, which holds because host implements each format's
     * callback, hence the suppressed unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <A : Any, C> hostLoad() = object : MediationAdLoadCallback<A, C> {
        // The ad is stored before "loaded" is recorded, so a test woken by "loaded" always finds
        // it in loaded.
        override fun onSuccess(mediationAd: A): C { loaded += mediationAd; events += "loaded"; return host as C }
        // A failure records its message, so a failed load shows up in the events list.
        override fun onFailure(adError: AdError) { events += "failed ${adError.message}" }
    }

    /**
     * The parameter is a JSON string; country, fp and test stay fixed, and only ad_unit_id changes
     * per format.
     */
    private fun serverParameters(unitId: String) =
        Bundle().apply { putString("parameter", """{"ad_unit_id":"$unitId","country":"US","fp":"150","test":"false"}""") }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun initializeAsTheHostDoes() {
        // Each unit id here matches one serverParameters call below, so every format's load finds
        // a configured unit.
        startSdk(context, listOf(adUnit("Interstitial", "m-inter"), adUnit("Rewarded", "m-rwd"), adUnit("App Open", "m-apo"),
            adUnit("Banner", "m-ban"), adUnit("Unified", "m-nat")))
        // Initialization gets only the interstitial's configuration, yet each later load still
        // brings its own parameters.
        adapter.initialize(context, object : InitializationCompleteCallback {
            override fun onInitializationSucceeded() { events += "initialized" }
            override fun onInitializationFailed(errorMessage: String) { events += "initFailed" }
        }, listOf(MediationConfiguration(serverParameters("m-inter"))))
        // Initialization reports back later, and events is then cleared so each test's list starts
        // at its own load.
        idleUntil { "initialized" in events }
        events.clear()
    }

    @Test
    fun interstitialIsLoadedAndShownForTheHost() {
        val extras = Bundle().apply { putInt("age", 30) } // the app's mediation extras
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(context, serverParameters("m-inter"), extras), hostLoad())
        idleUntil { "loaded" in events }
        // The age extra reaches CrackleSettings during the load.
        assertEquals(30, CrackleSettings.getAge())
        (loaded.single() as MediationInterstitialAd).showAd(activity())
        idleUntil { "closed" in events }
        // No click is made, so the sequence is load, opened, impression, closed.
        assertEquals(listOf("loaded", "opened", "impression", "closed"), events)
    }

    @Test
    fun rewardedReportsTheRewardToTheHost() {
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(context, serverParameters("m-rwd"), Bundle()), hostLoad())
        idleUntil { "loaded" in events }
        (loaded.single() as MediationRewardedAd).showAd(activity())
        idleUntil { "closed" in events }
        // Rewarded adds "videoComplete" and "reward" between the impression and "closed".
        assertEquals(listOf("loaded", "opened", "impression", "videoComplete", "reward", "closed"), events)
    }

    @Test
    fun appOpenIsLoadedAndShownForTheHost() {
        adapter.loadAppOpenAd(MediationAppOpenAdConfiguration(context, serverParameters("m-apo"), Bundle()), hostLoad())
        idleUntil { "loaded" in events }
        (loaded.single() as MediationAppOpenAd).showAd(activity())
        idleUntil { "closed" in events }
        assertEquals(listOf("loaded", "opened", "impression", "closed"), events)
    }

    @Test
    fun bannerViewIsHandedToTheHost() {
        val activity = activity()
        val config = MediationBannerAdConfiguration(activity, serverParameters("m-ban"), Bundle(), AdSize.BANNER)
        adapter.loadBannerAd(config, hostLoad<MediationBannerAd, MediationBannerAdCallback>())
        idleUntil { "loaded" in events }
        val view = (loaded.single() as MediationBannerAd).view
        // The impression is awaited only after the view is in the activity's content.
        activity.setContentView(view)
        idleUntil { "impression" in events }
        // The banner reports no opened or closed, only its load and impression.
        assertEquals(listOf("loaded", "impression"), events)
        // findViewsWithText collects views whose text contains "Test Ad"; a non-empty list shows
        // the served creative was drawn inside the view the host got.
        assertTrue(ArrayList<View>().also { view.findViewsWithText(it, "Test Ad", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty())
    }

    @Test
    fun nativeAssetsGoToTheHostAndTheCrackleViewReplacesItsNativeView() {
        adapter.loadNativeAdMapper(MediationNativeAdConfiguration(context, serverParameters("m-nat"), Bundle()), hostLoad())
        idleUntil { "loaded" in events }
        // The mapper's headline is the served ad's title, the same text the banner test looks for.
        assertEquals("Test Ad", (loaded.single() as NativeAdMapper).headline)
        // The host wraps the mapper in the app's NativeAd, whose response names this adapter; the app then binds it.
        val served = HostNativeAd(loaded.single() as NativeAdMapper)
        val activity = activity()
        // The app's NativeAdView declares only a headline TextView, under the id the helper's
        // layout also uses.
        val view = NativeAdView(activity).apply { headlineView = TextView(activity).apply { id = R.id.ad_general_headline } }
        // The helper fills the view from the served ad with R.layout.ad_native_full_screen; the
        // check below shows the headline reached the app's TextView.
        Extensions.Helper.setCrackleNativeAd(view, activity, served, R.layout.ad_native_full_screen)
        assertEquals("Test Ad", view.findViewById<TextView>(R.id.ad_general_headline)!!.text)
        // Releases the ad behind the served one; HostNativeAd.destroy itself does nothing.
        Extensions.Helper.destroyCrackleAd(served)
    }

    /** The mapper leaves impression recording to the adapter, so the shown Crackle view's impression reaches the host. */
    @Test
    fun nativeImpressionIsReportedToTheHost() {
        adapter.loadNativeAdMapper(MediationNativeAdConfiguration(context, serverParameters("m-nat"), Bundle()), hostLoad())
        idleUntil { "loaded" in events }
        val served = HostNativeAd(loaded.single() as NativeAdMapper)
        val activity = activity()
        val view = NativeAdView(activity).apply { headlineView = TextView(activity).apply { id = R.id.ad_general_headline } }
        Extensions.Helper.setCrackleNativeAd(view, activity, served, R.layout.ad_native_full_screen)
        // The view is attached only here, and the impression is awaited after that.
        activity.setContentView(view)
        idleUntil { "impression" in events }
        // As with the banner, a native ad reports only its load and impression.
        assertEquals(listOf("loaded", "impression"), events)
        Extensions.Helper.destroyCrackleAd(served)
    }
}

/** The app's NativeAd as Google Mobile Ads builds it from an adapter's mapper, its response naming that adapter. */
private class HostNativeAd(private val mapper: NativeAdMapper) : NativeAd() {
    /**
     * Only the headline comes from the mapper; every other asset is null or empty.
     */
    override fun getHeadline() = mapper.headline
    override fun getBody() = null
    override fun getCallToAction() = null
    override fun getAdvertiser() = null
    override fun getStore() = null
    override fun getStarRating() = null
    override fun getIcon() = null
    override fun getImages() = emptyList<Image>()
    override fun getMediaContent() = null
    /**
     * Only the adapter class name is taken from the code; the id is the fixed "gma-1", with no
     * adapter responses and null as the last argument.
     */
    override fun getResponseInfo() = ResponseInfo("gma-1", CrackleMediationAdapter.MEDIATION_ADAPTER_CLASS_NAME, emptyList(), null)
    /**
     * Paid events and destroy do nothing, so releasing the ad is left to destroyCrackleAd.
     */
    override fun setOnPaidEventListener(listener: OnPaidEventListener?) {}
    override fun destroy() {}
}
