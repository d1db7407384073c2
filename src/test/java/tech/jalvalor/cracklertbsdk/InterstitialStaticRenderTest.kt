package tech.jalvalor.cracklertbsdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

/** An HTML interstitial renders in the static full-screen page, is displayed, and closes by its close button. */
@RunWith(RobolectricTestRunner::class)
class InterstitialStaticRenderTest {
    private val events = CopyOnWriteArrayList<String>()

    @Test
    fun theMarkupRendersFullScreenAndTheCloseButtonDismissesIt() {
        val markup = "<html><body><a href=\"https://ad.example/landing\">Ad</a></body></html>"
        val ad = CrackleRtbInterstitialAd("unit", false)
        ad.setListener(object : CrackleRtbInterstitialAdListener {
            override fun onAdClicked() { events += "clicked" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdDisplayed() { events += "displayed" }
            override fun onAdFailedToDisplay(errMsg: String) { events += "failed $errMsg" }
            override fun onAdImpression() { events += "impression" }
            override fun onAdLoadFailed(error: AdError, brJson: JsonObject?) { events += "loadFailed" }
            override fun onAdLoadSucceeded(adData: AdDataFullScreen) { events += "loaded" }
        })
        ad.load(RuntimeEnvironment.getApplication(), markup)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        val page = Robolectric.buildActivity(ShowFullScreenStatic::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        assertEquals(markup, shadowOf(webView).lastLoadDataWithBaseURL.data)

        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val close = page.findViewById<ImageView>(R.id.closeButton)!!
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()

        assertEquals(listOf("loaded", "displayed", "impression", "dismissed"), events)
        assertTrue(page.isFinishing)
    }
}
