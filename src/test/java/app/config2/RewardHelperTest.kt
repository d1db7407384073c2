package app.config2

import app.ads.idleUntil
import app.ads.screenWithWiredAds
import app.prompt.LoadingDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Unlock by watching an ad: the screen preloads the rewarded ad, asks for it, and goes on to its action once the ad was watched. */
@RunWith(RobolectricTestRunner::class)
class RewardHelperTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun aWatchedRewardedAdRunsTheUnlockedAction() {
        val screen = screenWithWiredAds()
        // RewardHelper is one per process and keeps the reward manager that it first met, an earlier test's: a new one, as a new process makes.
        RewardHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val reward = RewardHelper.forScreen("wallpaper_detail")
        reward.startReward(screen)
        var unlocked = 0
        var failed = 0
        reward.requestReward(screen, { failed++ }) { unlocked++ }
        // The ad is still loading: the screen waits behind the titled spinner.
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
        idleUntil { unlocked + failed > 0 }
        assertEquals(listOf(1, 0), listOf(unlocked, failed))
    }
}
