package ads.interstitial

import ads.provider.AdManagerProvider
import app.ads.idleUntil
import app.ads.screenWithWiredAds
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import revenue.RevenueData
import revenue.RevenueTracker

/** The splash interstitial (the default splash ad type), as the splash runs it: loaded, shown once with its paid event, then the splash goes on. */
@RunWith(RobolectricTestRunner::class)
class SplashInterTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun theLoadedSplashInterIsShownThenTheSplashGoesOn() {
        val screen = screenWithWiredAds()
        val paid = mutableListOf<RevenueData>()
        AdManagerProvider.getInstance().addListener(object : RevenueTracker { override fun logRevenue(revenueData: RevenueData) { paid += revenueData } })
        val inter = AdManagerProvider.getInstance().defaultShowInter
        var next = 0
        // On a device the ad's own screen covers the splash while it shows (the stand-in's ad has none): the splash is
        // paused from the show until the ad is closed.
        inter.loadSplashInter {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen)
            inter.showSplashInter(screen) { next++ }
        }
        idleUntil { paid.isNotEmpty() }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen)
        idleUntil { next > 0 }
        assertEquals(1, next)
        assertEquals(1, paid.size)
    }
}
