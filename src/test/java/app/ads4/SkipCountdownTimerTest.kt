/*
 * Shows a Crackle full-screen ad through the SDK's AdManager with a two-second duration and a
 * reward listener. The ad activity is then built from the intent the host started. The listener
 * records display, dismiss and reward in order. The test reads the timer view at the start and
 * after two seconds of main-looper time, then taps it once it has become the close mark.
 */
package app.ads4

import android.app.Activity
import android.widget.FrameLayout
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tech.jalvalor.core_sdk.ads.CrackleFullScreenActivity
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import java.util.concurrent.TimeUnit

/** A full-screen Crackle ad counts its seconds down, then its ✕ closes it: dismissed and rewarded. */
@RunWith(RobolectricTestRunner::class)
class SkipCountdownTimerTest {
    @Test
    fun theCountdownTurnsIntoACloseButtonThatDismissesAndRewards() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val listener = object : CrackleAdListener {
            override fun onAdLoaded(eCpm: Double) {}
            override fun onAdFailedToLoad(error: AdsError) {}
            override fun onAdDisplayed() { events += "displayed" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdFailedToShow(error: AdsError) { events += "failed" }
            override fun onAdClicked() {}
        }
        val reward = object : CrackleUserRewardListener { override fun onUserRewarded(reward: CrackleReward) { events += "rewarded" } }
        // adDurationInSec = 2 sets the countdown length that the timer text checks below rely on.
        AdManager.showFullScreenAd(host, "in-house", FrameLayout(host), crackleAdListener = listener, adDurationInSec = 2, crackleUserRewardListener = reward)
        // Robolectric only records the started intent, so the ad activity is built by hand from
        // it.
        val ad = Robolectric.buildActivity(CrackleFullScreenActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The first text is the timerSeconds string formatted with the full two seconds.
        assertEquals(host.getString(R.string.timerSeconds, 2), ad.timerView!!.text.toString())

        // Advancing the clock by the full duration runs the countdown out.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("✕", ad.timerView!!.text.toString())
        ad.timerView!!.performClick()
        ShadowLooper.idleMainLooper()
        // Display comes first, and the tap gives dismissed before rewarded.
        assertEquals(listOf("displayed", "dismissed", "rewarded"), events)
    }
}
