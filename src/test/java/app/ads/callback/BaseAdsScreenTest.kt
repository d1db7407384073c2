/*
 * Opens WorkspaceTransitionActivity with the real ad managers wired, then calls launchWithAds
 * twice in a row with the same GeneralActivity intent. After idling until a start is recorded, the
 * test takes that start off the shadow's queue and checks that no second one followed.
 */
package app.ads.callback

import android.content.Intent
import app.ads.idleUntil
import app.ads.screenWithWiredAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.settings.general.GeneralActivity
import com.pritebex.fastlauncher.settings.worksapcetransition.WorkspaceTransitionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen opens the next one through the interstitial rule, and a second tap within the second is dropped. */
@RunWith(RobolectricTestRunner::class)
class BaseAdsScreenTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun theNextScreenOpensOnceForTwoQuickTaps() {
        screenWithWiredAds()
        val screen = Robolectric.buildActivity(WorkspaceTransitionActivity::class.java).setup().get()
        val next = Intent(screen, GeneralActivity::class.java)
        screen.launchWithAds(next)
        // Comes straight after the first call with no looper time in between, so it falls inside
        // the one-second window.
        screen.launchWithAds(next)
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(GeneralActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        // nextStartedActivity removes the intent it returns, so null here means the queue held
        // only one start.
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
