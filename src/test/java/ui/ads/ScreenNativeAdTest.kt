/*
 * Opens WorkspaceTransitionActivity and polls its bannerAdFrame until a NativeAdView appears
 * anywhere below it or ten seconds pass. The test wires the ad managers for the YANDEX SDK type
 * through remote config test values. It then checks the slot once with ads on and once after
 * setting disable_ads_all_app. clear drops the test values so the switch does not reach later
 * tests.
 */
package ui.ads

import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.LauncherApplication
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.worksapcetransition.WorkspaceTransitionActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A screen's native slot (here the page-transition setting's) fills with a native ad from the network; the app-wide switch leaves it empty. */
@RunWith(RobolectricTestRunner::class)
class ScreenNativeAdTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    /**
     * A depth-first search: true if this view or any of its descendants is a NativeAdView.
     */
    private fun View.hasNativeAd(): Boolean = this is NativeAdView || (this is ViewGroup && (0 until childCount).any { getChildAt(it).hasNativeAd() })

    private fun slotOfNewScreen(): FrameLayout {
        val screen = Robolectric.buildActivity(WorkspaceTransitionActivity::class.java).setup().get()
        val slot = screen.findViewById<FrameLayout>(R.id.bannerAdFrame)!!
        val deadline = System.currentTimeMillis() + 10_000
        // Each step advances the looper clock by 50 ms and sleeps 10 ms of wall time. On timeout
        // the slot is returned as it is, and the caller's assertion decides.
        while (!slot.hasNativeAd() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return slot
    }

    @Test
    fun theSlotShowsANativeAdUnlessAdsAreOff() {
        val app = RuntimeEnvironment.getApplication() as LauncherApplication
        val provider = AdManagerProvider.getInstance()
        // Wire the real managers as the application does when the ad SDK type is set (see ProgramStartTest).
        FirebaseRemoteConfig.setTestValue("ads_sdk_type", AdsSdkType.YANDEX.ordinal)
        provider.injectCurrentAds(null)
        // The SDK type value is only needed for injectCurrentAds, so clearing it leaves the later
        // ads switch as the only test value.
        FirebaseRemoteConfig.clearTestValues()
        app.setupAdManager(provider)

        assertTrue(slotOfNewScreen().hasNativeAd())
        FirebaseRemoteConfig.setTestValue("disable_ads_all_app", true)
        // This negative case always waits the full ten seconds, because the loop only stops early
        // once an ad shows.
        assertTrue(!slotOfNewScreen().hasNativeAd())
    }
}
