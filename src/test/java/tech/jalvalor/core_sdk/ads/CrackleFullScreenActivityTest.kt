/*
 * Drives one interstitial load through the SDK's full-screen native path under Robolectric. The
 * unit gets the "ce" flag, a test load error is set for the interstitial request, and each step
 * waits on the listener's recorded events. Showing from a host activity only records an intent, so
 * the test idles the main looper and builds the started screen from that intent. It then tries
 * Back, runs out the countdown and clicks the badge, and finally checks the whole event order.
 */
package tech.jalvalor.core_sdk.ads

import ads.cache.AdCacheManager
import android.app.Activity
import android.os.Looper
import java.time.Duration
import com.google.android.gms.ads.MobileAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.idleUntil
import tech.jalvalor.recorder
import tech.jalvalor.startSdk

/**
 * An interstitial unit with a full-screen native add-on ("ce"): when only the add-on fills, showing the interstitial
 * opens the SDK's full-screen screen with the native ad and its countdown badge; Back is swallowed, the badge closes it.
 */
@RunWith(RobolectricTestRunner::class)
class CrackleFullScreenActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()

    @After
    fun clear() {
        // Test load errors, cached ads and config are held on shared objects for the whole
        // process, so each is reset here or it would carry into the next test.
        MobileAds.clearTestLoadErrors()
        AdCacheManager.cachedAds.clear()
        AdCacheManager.config = SdkConfig()
    }

    @Test
    fun nativeAddOnIsShownFullScreenAndClosedByItsBadge() {
        startSdk(context, listOf(adUnit("Interstitial", "fsn-1", more = ""","ce":true""")))
        // With the interstitial request failing, only the add-on can fill, which is the case this
        // test covers.
        MobileAds.setTestLoadError("interstitial", 3)
        val ad = CrackleInterstitialAd(context, "fsn-1").apply { setListener(recorder(events)); loadAd() }
        // Load is asynchronous; the first recorded event, checked later to be "loaded", marks it
        // done.
        idleUntil { events.isNotEmpty() }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.showAd(host)
        shadowOf(Looper.getMainLooper()).idle()
        val controller = Robolectric.buildActivity(CrackleFullScreenActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val screen = controller.get()
        // Back is sent while the countdown is still running, and the screen must not finish.
        screen.onBackPressedDispatcher.onBackPressed()
        assertFalse(screen.isFinishing)
        // Advancing the main looper's clock by 10 seconds runs the countdown out, after which the
        // badge reads ✕ and a click on it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("✕", screen.timerView!!.text.toString())
        screen.timerView!!.performClick()
        assertTrue(screen.isFinishing)
        // Destroying the screen and then idling the looper lets "dismissed" reach events before
        // the final check.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "displayed", "impression", "dismissed"), events)
    }
}
