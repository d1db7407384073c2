/*
 * Plays a VAST interstitial through ShowFullScreenVideo by calling its JavaScript bridge directly.
 * Each call is checked on two sides: the listener's events and the hits on the loopback tracker
 * server. The calls follow playback order (start, impression, quartiles, mute, click, complete,
 * skip), and the expected paths list every tracker the VAST names.
 */
package tech.jalvalor.cracklertbsdk

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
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
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** A VAST interstitial plays in the video page: its events reach the listener and the VAST trackers of each event reach their URLs. */
@RunWith(RobolectricTestRunner::class)
class InterstitialVideoRenderTest {
    private val beacons = Beacons()
    private val base = beacons.base
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = beacons.stop()

    @Test
    fun theVideoEventsFireTheirTrackersAndTheCloseDismissesIt() {
        // Each tracker URL has a [TIMESTAMP] macro in its query; the server records only paths, so
        // the check holds whether or not the macro is filled in.
        val tracking = listOf("start", "firstQuartile", "midpoint", "mute", "complete")
            .joinToString("") { "<Tracking event=\"$it\"><![CDATA[$base/$it?t=[TIMESTAMP]]]></Tracking>" }
        val vast = """<VAST version="4.0"><Ad id="a1"><InLine><AdSystem>Test</AdSystem><AdTitle>T</AdTitle>
              <Impression><![CDATA[$base/imp]]></Impression>
              <Creatives><Creative id="c1"><Linear skipoffset="00:00:05"><Duration>00:00:15</Duration>
                <TrackingEvents>$tracking</TrackingEvents>
                <VideoClicks><ClickThrough><![CDATA[https://ad.example/l]]></ClickThrough><ClickTracking><![CDATA[$base/click]]></ClickTracking></VideoClicks>
                <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="640" height="360"><![CDATA[$base/v.mp4]]></MediaFile></MediaFiles>
              </Linear></Creative></Creatives></InLine></Ad></VAST>"""
        val ad = CrackleRtbInterstitialAd("unit", false)
        ad.setListener(interstitialListener(events))
        ad.load(RuntimeEnvironment.getApplication(), vast)
        // Load ends asynchronously even for inline VAST, so the test waits for "loaded" before
        // showing.
        until("load") { "loaded" in events }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        val page = Robolectric.buildActivity(ShowFullScreenVideo::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        // The player page is loaded after the activity starts, not at once, so the test polls
        // until data has been loaded.
        until("player page") { shadowOf(webView).lastLoadDataWithBaseURL != null }
        // onPageFinished gets the asset base URL here rather than null.
        shadowOf(webView).webViewClient.onPageFinished(webView, "file:///android_asset/")
        // The interface named android is the activity itself, so each bridge call below runs as if
        // from the page script.
        val bridge = shadowOf(webView).getJavascriptInterface("android") as ShowFullScreenVideo
        // 15.0 matches the VAST's Duration of 00:00:15.
        bridge.trackStart(15.0, "360", "640", "block", false)
        bridge.trackImpression()
        bridge.trackFirstQuartile()
        bridge.trackMidPoint()
        bridge.muteAudio()
        // The click at (10, 10) gives both the listener's "clicked" and the /click tracker hit.
        bridge.handleClickVideo(10, 10)
        bridge.trackCompleteVideo()
        // Skipping after completion is what finishes the page and gives "dismissed".
        bridge.handleClickSkip()
        shadowOf(Looper.getMainLooper()).idle()

        // The VAST declares no skip tracker, so no path is expected for handleClickSkip.
        val expected = listOf("/imp", "/start", "/firstQuartile", "/midpoint", "/mute", "/click", "/complete")
        until("beacons") { beacons.requests.containsAll(expected) }
        assertEquals(listOf("loaded", "displayed", "impression", "clicked", "dismissed"), events)
        assertTrue(page.isFinishing)
    }
}
