/*
 * Each test that needs the SDK starts it on its own stored config with startSdk, then runs the
 * main looper with idleUntil until the asynchronous start or load reports. It then checks the
 * SDK's singleton state (AdCacheManager's adapter maps, OMID) or the loaded ad. The WebView test
 * calls CrackleSdk directly with no start. After each test the cached ads and config are reset, as
 * in the other test classes.
 */
package tech.jalvalor.core_sdk

import ads.cache.AdCacheManager
import android.os.Build
import android.webkit.WebView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.iab.omid.library.crackletech.Omid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The SDK's start (adapter discovery, SSP init, queued callbacks), its WebView set-up and the settings the adapters read. */
@RunWith(RobolectricTestRunner::class)
class CrackleSdkStartTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private val events = mutableListOf<String>()

    @After
    fun clear() {
        AdCacheManager.cachedAds.clear()
        AdCacheManager.config = SdkConfig()
    }

    @Test
    fun startFindsTheAdaptersInitsTheActiveOnesAndRunsTheCallback() {
        startSdk(context, listOf(adUnit("Interstitial", "st-1")), "\"20\",\"10\"", onReady = { events += "ready" })
        // The wait covers all three conditions because the callback, the RTB adapter's init and
        // OMID's activation can finish separately. The equality check below then shows the
        // callback ran exactly once.
        idleUntil { "ready" in events && AdCacheManager.sspsByKey.containsKey("10") && Omid.isActive() }
        assertEquals(listOf("ready"), events)
        // GAM adapters 14 and 24 are for Google Mobile Ads up to 23.3.0 only; the others need a newer one.
        assertEquals(setOf("3", "10", "13", "17", "20", "23"), AdCacheManager.sspCache.keys)
        // The RTB adapter "10" needs init: it starts the RTB SDK, which activates OMID, and is then ready.
        assertTrue(AdCacheManager.sspsByKey.containsKey("10"))
        assertTrue(Omid.isActive())
    }

    @Test
    fun adWebViewGetsScriptsStorageAutoplay() {
        val view = WebView(context)
        // No SDK start is needed here: only the settings the call applies to this one view are
        // checked.
        CrackleSdk.initWebViewForAds(view)
        assertTrue(view.settings.javaScriptEnabled)
        assertTrue(view.settings.domStorageEnabled)
        assertFalse(view.settings.mediaPlaybackRequiresUserGesture)
    }

    @Test
    fun testAdsSettingSendsGamRequestsToTheTestUnit() {
        startSdk(context, listOf(adUnit("Interstitial", "st-2")))
        CrackleSettings.enableTestAds(true)
        val ad = CrackleInterstitialAd(context, "st-2").apply { setListener(recorder(events)) }
        ad.loadAd()
        idleUntil { events.isNotEmpty() }
        // The test-ads flag is global, so it is turned off before the asserts; a failing check can
        // then not leave it on for later tests.
        CrackleSettings.enableTestAds(false)
        assertEquals(listOf("loaded"), events)
        // Without the flag, the unit's GAM id would be "/1234/st-2", as adUnit builds it.
        assertEquals("/NETWORK_CODE/Example/Publisher_TestMode", (ad.loadedAd!!.ad as AdManagerInterstitialAd).adUnitId)
    }

    @Test
    fun loadsOnABlockedAndroidVersionGetNoFill() {
        // "an" lists the device's major Android version, taken from the release string: both "13"
        // and "13.0" give "13". With that version listed, the load reports "failed" instead of
        // "loaded".
        startSdk(context, listOf(adUnit("Interstitial", "st-3")), more = ""","an":["${Build.VERSION.RELEASE.substringBefore(".")}"]""")
        CrackleInterstitialAd(context, "st-3").apply { setListener(recorder(events)); loadAd() }
        idleUntil { events.isNotEmpty() }
        assertEquals(listOf("failed"), events)
    }
}
