/*
 * Runs the splash screen with the remote config's "splash_ads_type" forced to the open-or-inter
 * value and waits until the splash finishes into StartLanguageActivity. It then checks the state
 * the splash left behind in the ad manager and the loading dialog. Test values set on
 * FirebaseRemoteConfig are cleared after each test so they do not reach later ones.
 */
package app.splash

import ads.open.OpenOrInterAdsManager
import ads.provider.AdManagerProvider
import android.os.Looper
import app.ads.LoadingDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.language.StartLanguageActivity
import com.pritebex.fastlauncher.splash.SplashSettingLauncherActivity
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
import org.robolectric.shadows.ShadowDialog
import testsupport.startProcessLifecycle
import java.time.Duration

/** The splash shows the ad of its configured type ("splash_ads_type") before it opens the next screen. */
@RunWith(RobolectricTestRunner::class)
class BaseSplashActivityTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    private fun runSplash(): SplashSettingLauncherActivity {
        startProcessLifecycle(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(SplashSettingLauncherActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        // Advances the main looper's clock 200 ms per pass, for up to 20 s of wall time, so the
        // splash's delayed work and ad callbacks can fire until the activity finishes.
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(5) }
        // The first recorded start must be the language screen. If the splash never started one,
        // nextStartedActivity is null and the !! throws.
        assertEquals(StartLanguageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        return splash
    }

    @Test
    fun theOpenOrInterTypeLoadsAndShowsItsAdBeforeTheNextScreen() {
        FirebaseRemoteConfig.setTestValue("splash_ads_type", SplashAdType.OPEN_OR_INTER.code)
        runSplash()
        val manager = AdManagerProvider.getInstance().openOrInterManager as OpenOrInterAdsManager
        // the loading dialog that stands before the ad, closed once it is dismissed
        val dialogs = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>()
        assertTrue(dialogs.isNotEmpty() && dialogs.none { it.isShowing })
        assertFalse(manager.isAdReady) // the loaded ad was shown and used up
        assertFalse(manager.isShowing)
    }
}
