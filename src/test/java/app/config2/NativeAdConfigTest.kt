/*
 * Checks how NativeAdConfig picks its native ad unit id and how it throttles requests. AppConfig
 * is initialised first, and remote config test values are used for the remote id.
 */
package app.config2

import ads.provider.AppConfig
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
class NativeAdConfigTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun theRemoteUnitIdWinsOverTheAppsOwnAndRequestsAreThrottledToOneASecond() {
        // Initialised before the id is read, with a one-hour minimum fetch interval.
        AppConfig.getInstance().initWithMinFetchInterval(3_600_000)
        NativeAdConfig.nativeAdId = "app-unit"
        assertEquals("app-unit", NativeAdConfig.getNativeAdUnitId())
        FirebaseRemoteConfig.setTestValue("in_app_native_id", "remote-unit")
        // The remote value takes precedence over the id set in code.
        assertEquals("remote-unit", NativeAdConfig.getNativeAdUnitId())

        assertTrue(NativeAdConfig.allowRequest())
        // A second call within the same second is refused.
        assertFalse(NativeAdConfig.allowRequest())
        Thread.sleep(1010) // the window is wall-clock time
        // Advancing the paused main looper also moves Robolectric's SystemClock, so the window has
        // passed on either clock.
        ShadowLooper.idleMainLooper(1010, TimeUnit.MILLISECONDS)
        assertTrue(NativeAdConfig.allowRequest())
    }
}
