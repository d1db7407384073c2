/*
 * Drives ZZS13's banner mode "4" directly, with a six-entry data list and a Robolectric activity.
 * load passes the script tag as the ad unit together with a list holding "4" in its fourth entry,
 * then drains the main looper so that callbacks reach results. The click test bypasses loading and
 * calls ClickWebViewClient itself, with a list whose third entry is the landing page.
 */
package tech.jalvalor.s13

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tech.jalvalor.cracklertbsdk.linkTap
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.sspadapter.ClickWebViewClient

/**
 * The SSP adapter's banner mode "4" is the Magnite (JSONP) web banner: the ad unit is its rp_ script tag, d[0] the page's base URL
 * and d[1] the Magnite script (the page and its bridge are shown by loader.BannerLoaderTest).
 */
@RunWith(RobolectricTestRunner::class)
class ZZS13WebBannerTest {
    private val results = mutableListOf<String>()
    private val listener = object : CrackleNewAdViewAdListener {
        override fun onAdLoaded(crackleAd: CrackleAd) { results += "loaded" }
        override fun onAdFailedToLoad(error: AdsError) { results += "failed ${error.message}" }
        override fun onAdImpression() {}
        override fun onAdClicked() {}
    }

    private fun load(tag: String) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val d = listOf("https://pub.example/", "https://ads.example/magnite.js", "", "4", "", "")
        ZZS13().loadBannerAd(activity, tag, listOf(AdFormat.RB), listener, {}, {}, 1500.0, d, emptyMap(), 0, 0, Bundle(), 0, 0, false, "h", "", false, false)
        // Runs the work posted to the main looper, so callbacks made there are in results before
        // the assertions.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aScriptTagWithoutItsAccountReachesTheWebBannerAndFailsTheLoad() {
        load("<script>rp_site = '2002'; rp_zonesize = '3003-15';</script>")
        // The tag sets site and zone size but no account, so parsing fails. single() also proves
        // that only one callback arrived, and results serves as the assertion message.
        assertTrue(results.toString(), results.single().startsWith("failed Failed to parse script tag"))
    }

    @Test
    fun aClickOnTheWebBannerOpensTheBrowserOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val d = listOf("https://pub.example/", "", "https://shop.example/landing", "4", "", "")
        val client = ClickWebViewClient(listener, d, activity, null, ZZS13())
        // true means the client handled the tap itself instead of letting the web view follow the
        // link.
        assertTrue(client.shouldOverrideUrlLoading(WebView(activity), linkTap("https://ads.example/click")))
        val shadow = shadowOf(activity)
        // The started intent carries the landing page from d, not the tapped click address.
        assertEquals("https://shop.example/landing", shadow.nextStartedActivity.dataString)
        // A second read returning null proves that the tap started exactly one activity.
        assertNull(shadow.nextStartedActivity)
    }
}
