/*
 * Follows a VAST rewarded ad from load to reward. The load parses inline VAST and fetches the MP4
 * URL from the loopback server into app storage. Once localVideoUrl is set, show puts that path in
 * the intent, and the page built from it must embed the video with its placeholder replaced.
 * Bridge calls then play through to completion and skip, and the test checks the tracker hits, the
 * event order and that the page finishes.
 */
package tech.jalvalor.cracklertbsdk

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** A VAST rewarded ad caches its video, then plays it in the video page: its bridge calls fire the VAST beacons and the reward. */
@RunWith(RobolectricTestRunner::class)
class RewardedVideoRenderTest {
    private val beacons = Beacons()
    private val base = beacons.base
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = beacons.stop()

    @Test
    fun theCachedVideoPlaysToTheEndAndGrantsTheReward() {
        val vast = """
            <VAST version="4.0"><Ad id="a1"><InLine>
              <AdSystem>Test</AdSystem><AdTitle>Title</AdTitle>
              <Impression><![CDATA[$base/imp]]></Impression>
              <Creatives><Creative id="c1"><Linear><Duration>00:00:15</Duration>
                <TrackingEvents><Tracking event="complete"><![CDATA[$base/complete]]></Tracking></TrackingEvents>
                <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="640" height="360"><![CDATA[$base/v.mp4]]></MediaFile></MediaFiles>
              </Linear></Creative></Creatives>
            </InLine></Ad></VAST>
        """.trimIndent()
        val ad = CrackleRtbRewardedAd("unit", false)
        ad.setListener(rewardedListener(events))
        ad.load(RuntimeEnvironment.getApplication(), vast)
        until("load") { "loaded" in events }
        // "loaded" can come before the download ends, so the test waits separately for a non-empty
        // localVideoUrl before showing.
        until("the video download") { ad.localVideoUrl.isNotEmpty() }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        // The intent is read before the page is built so its extras can be checked on their own.
        val intent = shadowOf(host).nextStartedActivity
        // The video was cached under filesDir/cached_assets_cr; the page gets its path.
        val cached = File(intent.getStringExtra("localVideoUrl")!!.removePrefix("file://"))
        // The file must sit directly in filesDir/cached_assets_cr, not in a subfolder.
        assertTrue(cached.exists() && cached.parentFile == File(host.filesDir, "cached_assets_cr"))
        val page = Robolectric.buildActivity(ShowFullScreenVideo::class.java, intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        until("player page") { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        // The template's URL_PLACEHOLDER must have been replaced by the video source, with the MP4
        // type kept.
        assertTrue(html.contains("type=\"video/mp4\"") && !html.contains("URL_PLACEHOLDER"))

        shadowOf(webView).webViewClient.onPageFinished(webView, "file:///android_asset/")
        val bridge = shadowOf(webView).getJavascriptInterface("android") as ShowFullScreenVideo
        // Unlike the interstitial video test, the last argument here is true.
        bridge.trackStart(15.0, "360", "640", "block", true)
        bridge.trackImpression()
        bridge.trackCompleteVideo()
        // The expected order puts "rewarded" before "dismissed", so the reward must be given no
        // later than this close.
        bridge.handleClickSkip()
        shadowOf(Looper.getMainLooper()).idle()

        until("beacons") { beacons.requests.containsAll(listOf("/imp", "/complete")) }
        assertEquals(listOf("loaded", "displayed", "impression", "rewarded", "dismissed"), events)
        assertTrue(page.isFinishing)
    }
}
