/*
 * Checks that OpenSplashAdLoader calls its load callback exactly once, both when the app-open
 * request fails with no fill and when it is filled. It also checks that showOpenAds calls its
 * callback once and leaves isShowing false afterwards.
 */
package ads.open

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.standin.StandInAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The splash app-open ad: the splash waits on loadAd and showOpenAds, so both must answer, filled or not. */
@RunWith(RobolectricTestRunner::class)
class OpenSplashAdLoaderTest {
    // As ProductionAdFactory.createOpenSplashAdLoader builds it (the factory itself is not compiling yet).
    private val loader = OpenSplashAdLoader().also { it.initSplashOpen(RuntimeEnvironment.getApplication(), "ca-app-pub-test/open", "home_splash_open_id") }

    /**
     * Clears the forced load errors so that later tests load normally.
     */
    @After
    fun fill() = StandInAds.clearLoadErrors()

    /**
     * Pumps the main looper for up to 10 seconds until the callback runs, then once more, so a
     * second callback would raise the count above 1.
     */
    private fun loadCount(): Int {
        var done = 0
        loader.loadAd { done++ }
        val deadline = System.currentTimeMillis() + 10_000
        while (done == 0 && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        ShadowLooper.idleMainLooper()
        return done
    }

    @Test
    fun aNoFillLoadAndAFilledLoadBothLetTheSplashGoOn() {
        // Makes the next app-open load fail with the no-fill code.
        StandInAds.setLoadError(StandInAds.FORMAT_APP_OPEN, AdRequest.ERROR_CODE_NO_FILL)
        assertEquals(1, loadCount())
        StandInAds.clearLoadErrors()
        assertEquals(1, loadCount())

        var shown = 0
        loader.showOpenAds(Robolectric.buildActivity(Activity::class.java).setup().get()) { shown++ }
        ShadowLooper.idleMainLooper()
        assertEquals(1, shown)
        assertFalse(loader.isShowing)
    }
}
