/*
 * Puts an organic scenario into remote config test values, runs the manager's conversion and fetch
 * steps, then polls until the matching enable condition reads true.
 */
package app.analytics

import ads.scenario.manager.AdsScenarioManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The scenario manager as the application sets it up: without attribution data it reads the organic scenarios from remote config. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigSourceTest {
    /**
     * Test values are process-wide, so they are cleared after each test to keep them out of the
     * others.
     */
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun anInstallWithoutAttributionGetsTheOrganicScenariosFromRemoteConfig() {
        FirebaseRemoteConfig.setTestValue("ad_scenario_organic", """{"enable":[{"condition":{"name":"native_full","screen":"inter_in_app"},"value":true}]}""")
        // The default conversion is sent before the fetch callback. The test relies on that order
        // for the organic scenarios to be read.
        AdsScenarioManager.sendDefaultConversion()
        AdsScenarioManager.onRemoteConfigFetched()
        val condition = EnableCondition("native_full", "inter_in_app")
        val deadline = System.currentTimeMillis() + 5_000
        // The value can arrive after these calls return, so the test polls every 20 ms for up to 5
        // s. The false default covers a condition that is not there yet.
        while (!AdsScenarioManager.getEnableScenarios().getValue(condition, false) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(AdsScenarioManager.getEnableScenarios().getValue(condition, false))
    }
}
