/*
 * Starts the ad server helper with the app context as a field, then initializes the SDK and loads
 * an interstitial for unit rtb-inter with "ad_server_url" set. The test checks the bid's price and
 * that the shown page holds markup naming the unit. It also checks that finishing the page hits
 * the unit's impression tracker path and that the first request outside /user-module/ was the bid
 * request.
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
import tech.jalvalor.startAdServer

/** With "ad_server_url" set, a full-screen RTB load fetches its bid from the ad services' stand-in, renders it and fires its impression tracker. */
@RunWith(RobolectricTestRunner::class)
class RtbBidServerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Created along with the test instance, so the server is up before CrackleRtbSdk.init runs in
     * the test body.
     */
    private val server = startAdServer(context)
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = server.stop()

    @Test
    fun theFetchedBidRendersFullScreenAndItsImpressionIsTracked() {
        CrackleRtbSdk.init(context) {}
        val ad = CrackleRtbInterstitialAd("rtb-inter", false)
        ad.setListener(interstitialListener(events))
        ad.load(context, 0.5, 5000)
        until("load") { "loaded" in events }
        // A delta of 0.0 requires the fetched bid's price to equal 0.5 exactly.
        assertEquals(0.5, ad.bidResponse!!.price!!, 0.0)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        val page = Robolectric.buildActivity(ShowFullScreenStatic::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("Ad for rtb-inter"))
        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        // server.hits holds request paths, and the impression path includes the unit id.
        until("impression tracker") { "/track/rtb-inter/impression" in server.hits }
        // No "dismissed" is expected, because the page is left open.
        assertEquals(listOf("loaded", "displayed", "impression"), events)
        // Requests under /user-module/ are skipped, so /v1/bid must be the first other call the
        // SDK made.
        assertEquals("/v1/bid", server.hits.first { !it.startsWith("/user-module/") })
    }
}
