/*
 * Starts a discovery server over items.json and writes its base URL into the launcher preferences
 * before the launcher activity is built. It then polls the launcher's discovery flow until cards
 * arrive or 10 s pass, and checks their titles in order and that each carries the device's country
 * code.
 */
package discovery

import android.content.Intent
import app.prefs.LocalPrefs
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.pritebex.smartsearch.discovery.model.DiscoveryItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.discovery.DiscoveryServer
import java.nio.file.Path

/** The search page's Discovery cards: the launcher fetches them from the discovery server for its country and caches them. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryFeedTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun theLauncherFetchesTheServersCardsForItsCountryAndKeepsThemNewestFirst() {
        val server = DiscoveryServer.start(Path.of("stubs/data/discovery/items.json"))
        try {
            val context = RuntimeEnvironment.getApplication()
            // commit writes synchronously, so the URL is in place when the launcher reads it
            // during setup.
            LauncherFlags.getPrefs(context).edit().putString("discovery_api_url", server.baseUrl()).commit()
            val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

            var items = emptyList<DiscoveryItem>()
            val deadline = System.currentTimeMillis() + 10_000
            // Each pass sleeps to give the network thread time, idles the main looper to deliver
            // posted results, then takes the flow's current value.
            while (items.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
                items = runBlocking { launcher.mDiscoveryData.getDiscoveryItemsFlow().first() }
            }
            assertEquals(listOf("Ten-minute morning stretch", "Quick pasta in one pan", "Night sky this week"), items.map { it.title })
            assertEquals(setOf(LocalPrefs.getCountryCode(context)), items.map { it.language }.toSet())
        } finally {
            // Stopped in finally, so a failing assertion still frees the server.
            server.stop()
        }
    }
}
