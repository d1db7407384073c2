package app.ads

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Crackle helper that the application starts (and the search page asks): on until the remote kill switch turns it off. */
@RunWith(RobolectricTestRunner::class)
class CrackleAdsManagerTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun theRemoteKillSwitchTurnsCrackleOff() {
        val states = mutableListOf(CrackleAdsManager.isEnabled())
        FirebaseRemoteConfig.setTestValue("disable_crackle_ads", true)
        states += CrackleAdsManager.isEnabled()
        assertEquals(listOf(true, false), states)
    }
}
