/*
 * Checks that a native ad preloaded from the settings splash ends up in the launcher settings'
 * bottom banner frame. The test wires the ads and builds the splash without running its lifecycle.
 * It then runs the splash's extra loaders until they finish, sets up the settings screen, waits
 * for a NativeAdView under the frame and reads its headline.
 */
package ads

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.callback.AdLoadWithTimeout
import app.ads.idleUntil
import app.ads.screenWithWiredAds
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity
import com.pritebex.fastlauncher.splash.SplashSettingLauncherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The native banner that the settings splash preloads shows at the bottom of the launcher settings with the loaded ad. */
@RunWith(RobolectricTestRunner::class)
class NativeBannerAdTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    /**
     * Depth-first search that checks the view itself first, then each child in order, and returns
     * the first NativeAdView found or null.
     */
    private fun View.adView(): NativeAdView? = this as? NativeAdView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).adView() } }

    @Test
    fun theSplashPreloadShowsInTheSettingsBottomSlot() {
        screenWithWiredAds()
        val splash = Robolectric.buildActivity(SplashSettingLauncherActivity::class.java).get()
        var preloaded = false
        // Only the splash's extra loaders that are AdLoadWithTimeout listeners are run; the
        // completion callback sets preloaded, which idleUntil waits on.
        AdLoadWithTimeout(splash.getExtraLoaders().filterIsInstance<AdLoadWithTimeout.Listener>(), 5_000).load { preloaded = true }
        idleUntil { preloaded }

        // setup drives the activity through its start-up lifecycle, so the banner slot can be
        // filled.
        val settings = Robolectric.buildActivity(SettingLauncherActivity::class.java).setup().get()
        val slot = settings.findViewById<FrameLayout>(R.id.bannerAdFrame)!!
        idleUntil { slot.adView() != null }
        assertEquals("Test Ad", (slot.adView()!!.headlineView as TextView).text.toString())
    }
}
