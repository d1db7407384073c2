/*
 * Drives AdsScenarioManager end to end. A ConfigSource stub serves scenario JSON for one key, and
 * the manager starts with a property logger, an event logger and a ConversionDataHandler. A
 * conversion result passed to ConversionListener then picks the scenario set. The manager and
 * handler run on their own coroutines, so assertions poll through eventually. The second test
 * calls ConversionDataHandler directly to see which remote-config key each install source maps to.
 */
package ads.scenario.manager

import analytics.ConversionListener
import app.analytics.ScenarioEventLogger
import com.lanrivio.sdk.ads.scenariomanager.lib.conversion.ConversionData
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition
import conversion.ConversionDataHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remoteconfig.ConfigSource
import userproperty.UserPropertyLogger
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class AdsScenarioManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The manager works on its own coroutines: polls [check] for up to five seconds. */
    private fun eventually(check: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 20 ms until the check passes or five seconds run out.
        while (!check() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The check runs once more here, so a success that lands just at the deadline still
        // counts.
        return check()
    }

    @Test
    fun aPaidInstallGetsThePaidScenariosAndItsAttributionIsKept() {
        val remoteConfig = object : ConfigSource {
            override fun isEnabled(key: String) = false
            // Only ad_scenario_paid has JSON and every other key reads as an empty string, so an
            // enabled scenario can only come from the paid set.
            override fun readString(key: String) = if (key != "ad_scenario_paid") "" else
                """{"enable":[{"condition":{"name":"native_full","screen":"inter_splash"},"value":true}]}"""
        }
        val properties = ConcurrentHashMap<String, String>()
        AdsScenarioManager.initialize(object : UserPropertyLogger {
            override fun setProperty(key: String, value: String) { properties[key] = value }
        }, ScenarioEventLogger(context), remoteConfig, ConversionDataHandler(context)) {}
        AdsScenarioManager.onRemoteConfigFetched()
        // A non-organic paid install from tiktok, which the test expects to select the paid
        // scenario key.
        ConversionListener().onConversionDataSuccess(mutableMapOf("media_source" to "tiktok", "af_status" to "Non-organic", "af_channel" to "paid"))

        val condition = EnableCondition("native_full", "inter_splash")
        // getValue falls back to false, so this turns true only after the paid scenario JSON has
        // been applied.
        assertTrue(eventually { AdsScenarioManager.getEnableScenarios().getValue(condition, false) })
        assertEquals("tiktok", properties["app_media_source"])
        // A new ConversionDataHandler reads the cache, so passing shows the attribution was
        // stored, not only held by the first handler.
        assertTrue(eventually { runBlocking { ConversionDataHandler(context).getConversionDataCache() }?.mediaSource == "tiktok" })
    }

    @Test
    fun installSourcesMapToTheirScenarioKeys() {
        val handler = ConversionDataHandler(context)
        // Each call stores the data and then asks for the key on the same handler, so the cases
        // run one after another.
        fun keyFor(data: ConversionData) = runBlocking { handler.setConversionData(data); handler.provideRemoteConfigKey() }
        assertEquals("ad_scenario_google", keyFor(ConversionData("googleadwords_int", "Non-organic", "paid")))
        assertEquals("ad_scenario_paid", keyFor(ConversionData("appsflyer_sdk_test_int", "Non-organic", "unknown")))
        // An Organic status gives the organic key even though the channel says paid.
        assertEquals("ad_scenario_organic", keyFor(ConversionData("tiktok", "Organic", "paid")))
    }
}
