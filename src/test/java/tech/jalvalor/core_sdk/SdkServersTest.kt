package tech.jalvalor.core_sdk

import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import ads.cache.ConfigRepository
import ads.cache.DataStoreProvider
import ads.cache.ServerConfigLoader
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import tech.jalvalor.adUnit
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.core_sdk.core.TimedPayload
import tech.jalvalor.idleUntil
import tech.jalvalor.startAdServer
import tech.jalvalor.startSdk

private val Context.store by DataStoreProvider.dataStoreDelegate

/** With "ad_server_url" set, the SDK's config fetch and stats upload reach the ad services' stand-in. */
@RunWith(RobolectricTestRunner::class)
class SdkServersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = startAdServer(context)

    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stop() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        server.stop()
        AdCacheManager.config = SdkConfig()
    }

    /** The answer is stored with its lifetime (24 h: the payload is sealed and read as empty here); a fetch within it asks nothing. */
    @Test
    fun theConfigAnswerIsStoredAndTheNextFetchWaitsForItsLifetime() = runBlocking {
        AdCacheManager.retryPolicy = TimedPayload()
        ServerConfigLoader(false, false, context).load()
        ServerConfigLoader(false, false, context).load()
        assertEquals(listOf("/user-module/getServerConfig/false"), server.hits.filter { "getServerConfig" in it })
        assertTrue(ConfigRepository(context).getServerInfo().fetchAfter > System.currentTimeMillis() + 23 * 3_600_000L)
    }

    /** At start the stored stats of earlier days go up to the stats server; what it accepts is marked sent. */
    @Test
    fun startUploadsEarlierDaysStatsAndMarksThemSent() {
        val yesterday = SimpleDateFormat("dd-MM-yyyy", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() - 86_400_000L))
        runBlocking { context.store.edit { it[stringPreferencesKey("sdk_data_info")] = """{"a":0,"b":[{"a":"$yesterday","b":[{"a":"inter-report"}]}]}""" } }
        startSdk(context, listOf(adUnit("Interstitial", "sync-1")))
        val sent = { AdStatsTracker.statsData.metadata.find { it.key == yesterday }?.options?.find { it.name == "inter-report" }?.sent == true }
        idleUntil(sent)
        assertTrue(sent())
        assertTrue("/user-module/v2/saveSDKAdUnitData" in server.hits)
    }

    /** At start the SDK asks the config server for its config; with the config's flag f on, the answer it can't read is reported and posted to the error log. */
    @Test
    fun startFetchesTheConfigAndPostsTheFailedReadToTheErrorLog() {
        val network = context.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, internet)
        startSdk(context, listOf(adUnit("Interstitial", "log-1")), more = ""","f":true""")
        val reported = { server.logs.any { "GET_API_SAVE_ERROR_EMPTY_RESPONSE" in it } }
        idleUntil(reported)
        assertTrue(reported())
        assertTrue("/user-module/getConfig" in server.hits)
    }
}
