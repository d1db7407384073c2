package app.config2

import ads.provider.AdManagerProvider
import ads.provider.AdsSdkType
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.LauncherApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.startProcessLifecycle
import java.time.Duration

/** Unlock by watching an ad: the screen preloads the rewarded ad, asks for it, and goes on to its action once the ad was watched. */
@RunWith(RobolectricTestRunner::class)
class RewardHelperTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun aWatchedRewardedAdRunsTheUnlockedAction() {
        val app = RuntimeEnvironment.getApplication() as LauncherApplication
        startProcessLifecycle(app)
        val provider = AdManagerProvider.getInstance()
        // Wire the real managers as the application does when the ad SDK type is set (see ProgramStartTest).
        FirebaseRemoteConfig.setTestValue("ads_sdk_type", AdsSdkType.YANDEX.ordinal)
        provider.injectCurrentAds(null)
        FirebaseRemoteConfig.clearTestValues()
        app.setupAdManager(provider)

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val reward = RewardHelper.forScreen("wallpaper_detail")
        reward.startReward(screen)
        var unlocked = 0
        var failed = 0
        reward.requestReward(screen, { failed++ }) { unlocked++ }
        val deadline = System.currentTimeMillis() + 10_000
        while (unlocked + failed == 0 && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        assertEquals(listOf(1, 0), listOf(unlocked, failed))
    }
}
