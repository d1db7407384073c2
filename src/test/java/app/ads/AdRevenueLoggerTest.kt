/*
 * Checks AdRevenueLogger.logPaidAdEvent against a shadowed Firebase event log and a temporary
 * RevenueTracker added to the shared AdManagerProvider. The tracker is removed in finally so later
 * tests that use the singleton do not collect events. The single ad_revenue_sdk event and the
 * tracker's data are then compared field by field with the values passed in.
 */
package app.ads

import ads.provider.AdManagerProvider
import analytics.AppsFlyerTracker
import app.analytics4.FirebaseEventLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import revenue.AdNetwork
import revenue.RevenueData
import revenue.RevenueTracker

/** A paid ad's value (in micros from the ad network) goes to Firebase and to every revenue tracker, AppsFlyer's among them, in whole units. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FirebaseEventLog::class], instrumentedPackages = ["com.google.firebase.analytics"])
class AdRevenueLoggerTest {
    @Test
    fun aPaidAdReachesFirebaseAndEveryRevenueTrackerInWholeUnits() {
        val provider = AdManagerProvider.getInstance()
        // Confirms that the provider already carries an AppsFlyer tracker before this test adds
        // its own.
        assertTrue(provider.listeners.any { it is AppsFlyerTracker })
        FirebaseEventLog.events.clear()
        val received = mutableListOf<RevenueData>()
        val tracker = object : RevenueTracker { override fun logRevenue(revenueData: RevenueData) { received += revenueData } }
        provider.addListener(tracker)
        try {
            // 1,500,000 micros is 1.5 units, the value both assertions below expect.
            AdRevenueLogger.logPaidAdEvent(RuntimeEnvironment.getApplication(), 1_500_000L, 1, "unit-1", "AdMob", "interstitial", "home", null)
        } finally {
            provider.listeners.remove(tracker)
        }
        val revenue = FirebaseEventLog.named("ad_revenue_sdk").single()
        // Each parameter is compared in its string form, so the value must read 1.5 and active_day
        // must read 0.
        assertEquals(listOf("1.5", "home", "interstitial", "0"), listOf("value", "ad_place", "ad_format", "active_day").map { revenue.get(it).toString() })
        assertEquals(listOf(RevenueData(1.5, "USD", "unknown", AdNetwork.GOOGLE_ADMOB, "unit-1", "home", "interstitial")), received)
    }
}
