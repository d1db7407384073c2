/*
 * Checks the AppConfig singleton over Remote Config test values. A fetch reports completion
 * exactly once, even after its timeout passes. Flag reads return the remote value or the default
 * given, and overrides win over remote values in debug mode. The After step clears both test
 * values and overrides, since the singleton lives on between tests.
 */
package ads.provider

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    @After
    fun clear() {
        FirebaseRemoteConfig.clearTestValues()
        AppConfig.getInstance().setOverrides(emptyMap<String, Any>())
    }

    @Test
    fun fetchCompletesOnceAndFlagsReadRemoteValues() {
        FirebaseRemoteConfig.setTestValue("disable_ads_all_app", true)
        FirebaseRemoteConfig.setTestValue("inter_capping_time", 45)
        var completed = 0
        // The lambda counts completions, so a second call from the timeout path would show up as
        // 2.
        AppConfig.getInstance().fetch { completed++ }
        ShadowLooper.idleMainLooper()
        assertEquals(1, completed)
        // Running the clock past the timeout checks that the timeout path does not complete a
        // second time.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS) // past the 8 s timeout
        assertEquals(1, completed)
        assertTrue(AppConfig.getInstance().getBoolean("disable_ads_all_app"))
        assertEquals(45L, AppConfig.getInstance().getLong("inter_capping_time", 30))
        // A key with no remote value falls back to the default passed in, here 30.
        assertEquals(30L, AppConfig.getInstance().getLong("unset_capping_time", 30))
    }

    @Test
    fun overridesWinOverRemoteValues() {
        // Overrides apply in debug mode only (AnalyticsCore active); the application sets it from its debuggable flag.
        app.analytics3.AnalyticsCore.getInstance().setDebugMode(true)
        AppConfig.getInstance().initWithMinFetchInterval(3_600_000)
        FirebaseRemoteConfig.setTestValue("disable_ads_all_app", true)
        // The remote value is true and the override is false, so a false read shows the override
        // took precedence.
        AppConfig.getInstance().setOverrides(mapOf("disable_ads_all_app" to false))
        assertFalse(AppConfig.getInstance().getBoolean("disable_ads_all_app"))
    }
}
