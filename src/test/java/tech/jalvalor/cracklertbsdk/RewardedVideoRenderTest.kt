package tech.jalvalor.cracklertbsdk

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonObject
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
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** A VAST rewarded ad plays in the video page: its bridge calls fire the VAST beacons and the reward. */
@RunWith(RobolectricTestRunner::class)
class RewardedVideoRenderTest {
    private val requests = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = server.stop(0)

    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what: $events $requests", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theVideoPagePlaysToTheEndAndGrantsTheReward() {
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
        ad.setListener(object : CrackleRtbRewardedAdListener {
            override fun onAdClicked() { events += "clicked" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdDisplayed() { events += "displayed" }
            override fun onAdFailedToDisplay(errMsg: String) { events += "failed $errMsg" }
            override fun onAdImpression() { events += "impression" }
            override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) { events += "loadFailed" }
            override fun onAdLoadSucceeded(adData: AdDataFullScreen) { events += "loaded" }
            override fun onUserRewarded(brReward: CrackleReward) { events += "rewarded" }
        })
        ad.load(RuntimeEnvironment.getApplication(), vast)
        until("load") { "loaded" in events }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(ShowFullScreenVideo::class.java, intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        until("player page") { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("type=\"video/mp4\"") && !html.contains("URL_PLACEHOLDER"))

        shadowOf(webView).webViewClient.onPageFinished(webView, "file:///android_asset/")
        val bridge = shadowOf(webView).getJavascriptInterface("android") as ShowFullScreenVideo
        bridge.trackStart(15.0, "360", "640", "block", true)
        bridge.trackImpression()
        bridge.trackCompleteVideo()
        bridge.handleClickSkip()
        shadowOf(Looper.getMainLooper()).idle()

        until("beacons") { requests.containsAll(listOf("/imp", "/complete")) }
        assertEquals(listOf("loaded", "displayed", "impression", "rewarded", "dismissed"), events)
        assertTrue(page.isFinishing)
    }
}
