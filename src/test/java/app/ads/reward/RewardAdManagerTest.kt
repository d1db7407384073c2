/*
 * Drives the rewarded-ad manager from the shared AdManagerProvider, after screenWithWiredAds,
 * through its load and show callbacks. Each callback is recorded as a string: the load result,
 * then show and dismiss, or the error reason. The tests cover the daily cap kept in the ads_log
 * preferences, a screen that finishes during the wait before the ad, and the path taken when all
 * app ads are off, where no dialog appears and nothing is counted.
 */
package app.ads.reward

import ads.provider.AdManagerProvider
import android.app.Activity
import android.content.Context
import app.ads.idleUntil
import app.ads.screenWithWiredAds
import app.ads3.AdLoadCallback
import app.ads3.AdManager
import app.ads3.AdShowCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The rewarded video that the app's unlock screens show: loaded, shown with its wait dialog, and counted against the daily cap; with ads off the no-op manager grants it at once. */
@RunWith(RobolectricTestRunner::class)
class RewardAdManagerTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    /**
     * Returns the steps recorded; a full watch is exactly loaded, shown and dismissed.
     */
    private fun AdManager.watch(screen: Activity): List<String> {
        val steps = mutableListOf<String>()
        loadAd(screen, true, object : AdLoadCallback {
            override fun onError(reason: String) { steps += reason }
            override fun onSuccess() { steps += "loaded" }
        })
        idleUntil { steps.isNotEmpty() }
        // Any load result other than a lone loaded stops here and returns the error, so callers
        // can compare it to the expected message.
        if (steps != listOf("loaded")) return steps
        showAd(screen, true, object : AdShowCallback {
            override fun onShow() { steps += "shown" }
            override fun onDismiss() { steps += "dismissed" }
            override fun onError(reason: String) { steps += reason }
        })
        idleUntil { steps.size == 3 }
        return steps
    }

    @Test
    fun theRewardedAdStopsAtTheDailyCapAndComesBackTheNextDay() {
        val screen = screenWithWiredAds()
        val log = screen.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE)
        // commit writes at once, so the shown count and the last show time start empty before the
        // cap is set.
        log.edit().clear().commit()
        // Set after screenWithWiredAds, which clears test values; a cap of 1 lets one watch
        // through.
        FirebaseRemoteConfig.setTestValue("daily_show_reward_time_count", 1)
        val rewards = AdManagerProvider.getInstance().rewardManager
        assertEquals(listOf("loaded", "shown", "dismissed"), rewards.watch(screen))
        assertEquals(1, rewards.getShownCount())
        // With the cap reached, the load fails with the limit message, and that message is the
        // only step recorded.
        assertEquals(listOf(screen.getString(R.string.ad_limit_reached)), rewards.watch(screen))

        // Moving the last show time back 86,400,000 ms, one day, lets the next watch pass the cap
        // again.
        log.edit().putLong("last_show_reward_time", System.currentTimeMillis() - 86_400_000L).commit()
        assertEquals(listOf("loaded", "shown", "dismissed"), rewards.watch(screen))
    }

    @Test
    fun aScreenThatClosesDuringTheWaitGetsNoAd() {
        val screen = screenWithWiredAds()
        val rewards = AdManagerProvider.getInstance().rewardManager
        val steps = mutableListOf<String>()
        rewards.loadAd(screen, true, object : AdLoadCallback {
            override fun onError(reason: String) { steps += reason }
            override fun onSuccess() { steps += "loaded" }
        })
        idleUntil { steps.isNotEmpty() }
        rewards.showAd(screen, true, object : AdShowCallback {
            override fun onShow() { steps += "shown" }
            override fun onDismiss() { steps += "dismissed" }
            override fun onError(reason: String) { steps += reason }
        })
        // Finishing before any looper time runs means the manager finds the screen gone once its
        // wait ends.
        screen.finish() // within the 800 ms wait behind the loading dialog
        idleUntil { steps.size == 2 }
        // Two steps: the load succeeded, then the show reported the ad as not available instead of
        // showing it.
        assertEquals(listOf("loaded", screen.getString(R.string.ad_not_available)), steps)
    }

    @Test
    fun withAdsOffTheRewardIsGrantedAtOnceWithoutAnAd() {
        val screen = screenWithWiredAds()
        FirebaseRemoteConfig.setTestValue("disable_ads_all_app", true)
        // Reset so that a dialog from earlier setup cannot spoil the null check below.
        ShadowDialog.reset()
        val rewards = AdManagerProvider.getInstance().rewardManager
        assertEquals(listOf("loaded", "shown", "dismissed"), rewards.watch(screen))
        assertNull(ShadowDialog.getLatestDialog())
        // The count stays 0 because no real rewarded ad was shown.
        assertEquals(0, rewards.getShownCount())
    }
}
