/*
 * Gives the RTB render tests their shared tools. Beacons is a local HTTP server whose recorded
 * paths show which tracker URLs the SDK called, and until polls a condition while draining the
 * main looper. The listener factories turn each SDK callback into a short string in the caller's
 * list, so a test can assert the exact order. linkTap builds the WebResourceRequest that a
 * WebViewClient's shouldOverrideUrlLoading receives. A test makes Beacons a field, builds its URLs
 * from base and stops the server in an @After.
 */
package tech.jalvalor.cracklertbsdk

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener

/** What the RTB render tests share: a loopback tracker server, a main-looper wait and listeners that record their calls. */
internal class Beacons {
    /**
     * Paths only, with no host or query, in arrival order; copy-on-write because the server thread
     * appends while the test thread reads.
     */
    val requests = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system pick a free port, read back for base; a backlog of 0 leaves the queue
     * length to the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // The root context matches every path, so any request to this server is recorded.
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            // A length of -1 sends no body, and 204 says there is none.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }
    /**
     * Declared after server so the server is already bound when its port is read; placed above it,
     * the initializer would find server not yet set.
     */
    val base = "http://127.0.0.1:${server.address.port}"

    /**
     * A delay of 0 stops at once, without waiting for exchanges in progress.
     */
    fun stop() = server.stop(0)
}

/**
 * Checks done about every 20 ms for up to 10 seconds; on timeout the assertion fails with a
 * message such as "timed out waiting for load".
 */
internal fun until(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        // Robolectric runs tasks posted to the main looper only when it is idled, so callbacks
        // from other threads land here before the next check.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * Load success records the served size, e.g. "loaded 320x50", and failures record the error
 * message, e.g. "loadFailed No Fill".
 */
internal fun bannerListener(events: MutableList<String>) = object : CrackleRtbBannerViewListener {
    override fun onAdClicked() { events += "clicked" }
    override fun onAdDisplayed() { events += "displayed" }
    override fun onAdFailedToDisplay() { events += "failed" }
    override fun onAdImpression() { events += "impression" }
    override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) { events += "loadFailed ${error.message}" }
    override fun onAdLoadSucceeded(adData: AdData) { events += "loaded ${adData.width}x${adData.height}" }
}

/**
 * Full-screen success is recorded as a bare "loaded", because AdDataFullScreen is not inspected.
 */
internal fun interstitialListener(events: MutableList<String>) = object : CrackleRtbInterstitialAdListener {
    override fun onAdClicked() { events += "clicked" }
    override fun onAdDismissed() { events += "dismissed" }
    override fun onAdDisplayed() { events += "displayed" }
    override fun onAdFailedToDisplay(errMsg: String) { events += "failed $errMsg" }
    override fun onAdImpression() { events += "impression" }
    override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) { events += "loadFailed ${error.message}" }
    override fun onAdLoadSucceeded(adData: AdDataFullScreen) { events += "loaded" }
}

/**
 * Same strings as the interstitial listener plus "rewarded", so the two sequences line up event
 * for event.
 */
internal fun rewardedListener(events: MutableList<String>) = object : CrackleRtbRewardedAdListener {
    override fun onAdClicked() { events += "clicked" }
    override fun onAdDismissed() { events += "dismissed" }
    override fun onAdDisplayed() { events += "displayed" }
    override fun onAdFailedToDisplay(errMsg: String) { events += "failed $errMsg" }
    override fun onAdImpression() { events += "impression" }
    override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) { events += "loadFailed ${error.message}" }
    override fun onAdLoadSucceeded(adData: AdDataFullScreen) { events += "loaded" }
    override fun onUserRewarded(brReward: CrackleReward) { events += "rewarded" }
}

/** A link in an ad's WebView as the WebView hands it to its client: a tap, or without [gesture] a redirect. */
internal fun linkTap(url: String, gesture: Boolean = true) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = gesture
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
