/*
 * Shows ApplyWithRewardDialog on a screen from screenWithWiredAds. Today's reward count is seeded
 * in preferences and the daily limit is set through remote config test values. The test then
 * checks the message and the reward button.
 */
package app.reward

import android.content.Context
import android.widget.TextView
import app.ads.screenWithWiredAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The "unlock with ads" sheet of the icon preview: the rewards left today, and its button hands over to the reward. */
@RunWith(RobolectricTestRunner::class)
class ApplyWithRewardDialogTest {
    /**
     * Remote config test values are cleared after each test so the limit set here reaches no other
     * test.
     */
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun theSheetShowsTheRewardsLeftTodayAndItsButtonStartsTheReward() {
        val screen = screenWithWiredAds()
        // Two rewards already shown, the last one now, so both count toward today.
        screen.getSharedPreferences("ads_log.xml", Context.MODE_PRIVATE).edit()
            .putInt("show_reward_time_count", 2).putLong("last_show_reward_time", System.currentTimeMillis()).commit()
        // A daily limit of 5 with 2 used leaves 5 - 2 = 3, the number the message must show.
        FirebaseRemoteConfig.setTestValue("daily_show_reward_time_count", 5)
        var rewards = 0
        val sheet = ApplyWithRewardDialog.show(screen.supportFragmentManager, { rewards++ }) {}
        ShadowLooper.idleMainLooper()

        val view = sheet.requireView()
        assertEquals(screen.getString(R.string.remainingRewardsMessage, 3), view.requireViewById<TextView>(R.id.messageText).text.toString())
        view.requireViewById<android.view.View>(R.id.rewardButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, rewards)
        // The reward button closes the sheet as well as running the reward callback.
        assertNull(screen.supportFragmentManager.findFragmentByTag("ApplyWithRewardDialog"))
    }
}
