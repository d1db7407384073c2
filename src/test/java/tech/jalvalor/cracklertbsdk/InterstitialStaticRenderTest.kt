/*
 * One show-and-close routine serves an HTML interstitial and an HTML rewarded ad, each loaded
 * straight from markup. show only records an intent on the host, so the routine idles the looper
 * and builds ShowFullScreenStatic from that intent. It checks that the WebView got the markup
 * unchanged, finishes the page and advances 5 seconds until the close button shows. Each test then
 * checks its listener's event order, and the rewarded test also checks that the ad is no longer
 * ready.
 */
package tech.jalvalor.cracklertbsdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd

/** HTML interstitial and rewarded ads render in the static full-screen page, are displayed, and close by its close button. */
@RunWith(RobolectricTestRunner::class)
class InterstitialStaticRenderTest {
    private val events = CopyOnWriteArrayList<String>()
    /**
     * The same markup is expected back character for character in the WebView, so the page must
     * not wrap or rewrite it.
     */
    private val markup = "<html><body><a href=\"https://ad.example/landing\">Ad</a></body></html>"

    /** Shows the ad from a host screen, renders its page, waits out the close delay and closes it. */
    private fun showAndClose(show: (Activity) -> Unit): ShowFullScreenStatic {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        show(host)
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity is the intent show() fired; Robolectric does not launch it, so the
        // page is built from it here.
        val page = Robolectric.buildActivity(ShowFullScreenStatic::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        assertEquals(markup, shadowOf(webView).lastLoadDataWithBaseURL.data)

        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        // The close delay is counted from the page finish; 5 seconds of looper time is enough for
        // the button to be VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val close = page.findViewById<ImageView>(R.id.closeButton)!!
        assertEquals(View.VISIBLE, close.visibility)
        // The page is still open before the click, so the close comes from the button and not from
        // the delay.
        assertFalse(page.isFinishing)
        close.performClick()
        return page
    }

    @Test
    fun theMarkupRendersFullScreenAndTheCloseButtonDismissesIt() {
        val ad = CrackleRtbInterstitialAd("unit", false)
        ad.setListener(interstitialListener(events))
        ad.load(RuntimeEnvironment.getApplication(), markup)
        // ad::show is passed as the action, so the helper calls it with the host activity it
        // builds.
        val page = showAndClose(ad::show)
        assertEquals(listOf("loaded", "displayed", "impression", "dismissed"), events)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aStaticRewardedAdGrantsTheRewardOnceWhenClosed() {
        val ad = CrackleRtbRewardedAd("unit", false)
        ad.setListener(rewardedListener(events))
        ad.load(RuntimeEnvironment.getApplication(), markup)
        val page = showAndClose(ad::show)
        // "rewarded" appears once, after the impression and before "dismissed".
        assertEquals(listOf("loaded", "displayed", "impression", "rewarded", "dismissed"), events)
        assertTrue(page.isFinishing)
        // isReady is false once the ad has been shown and closed.
        assertFalse(ad.isReady())
    }
}
