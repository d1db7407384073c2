package app.config2

import app.ads.idleUntil
import app.ads.screenWithWiredAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Unlock by watching an ad: the screen preloads the rewarded ad, asks for it, and goes on to its action once the ad was watched. */
@RunWith(RobolectricTestRunner::class)
class RewardHelperTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun aWatchedRewardedAdRunsTheUnlockedAction() {
        val screen = screenWithWiredAds()
        val reward = RewardHelper.forScreen("wallpaper_detail")
        reward.startReward(screen)
        var unlocked = 0
        var failed = 0
        reward.requestReward(screen, { failed++ }) { unlocked++ }
        idleUntil { unlocked + failed > 0 }
        assertEquals(listOf(1, 0), listOf(unlocked, failed))
    }
}
