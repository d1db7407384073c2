package tech.jalvalor

import ads.cache.DataStoreProvider
import ads.cache.SdkInitializer
import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.runBlocking
import java.nio.file.Path
import org.robolectric.Shadows.shadowOf
import stubs.ads.AdServer
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

private val Context.sdkStore by DataStoreProvider.dataStoreDelegate

/** One ad unit of the server config: format name, unit id, its SSP order, the GAM unit id of SSPs 3/17/20/23, more fields. */
fun adUnit(format: String, id: String, ssp: String = "20", more: String = "") =
    """{"a":"$format","b":"$id","h":["$ssp"],"i":[10],"l":-1,"t":1,"c":"/1234/$id","bx":"/1234/$id","cm":"/1234/$id","cn":"/1234/$id"$more}"""

/** A listener of a full-screen ad that records its events. */
fun recorder(events: MutableList<String>) = object : CrackleNewAdListener {
    override fun onAdLoaded(eCpm: Double) { events += "loaded" }
    override fun onAdFailedToLoad(error: AdsError) { events += "failed" }
    override fun onAdDisplayed() { events += "displayed" }
    override fun onAdDismissed() { events += "dismissed" }
    override fun onAdFailedToShow(error: AdsError) { events += "failedToShow" }
    override fun onAdImpression() { events += "impression" }
    override fun onAdClicked() { events += "clicked" }
}

/**
 * Stores the server config as the SDK stores it (units, active SSPs, more fields) and starts the SDK on it: the
 * public initialize, then the config read that initialize launches, awaited here.
 */
fun startSdk(context: Context, units: List<String>, ssps: String = "\"20\"", more: String = "", onReady: Runnable = Runnable {}) = runBlocking {
    context.sdkStore.edit { it[stringPreferencesKey("ad_units_info")] = """{"b":[${units.joinToString(",")}],"d":[$ssps]$more}""" }
    CrackleSdk.initialize(context, onReady)
    SdkInitializer(context).start()
}

/** Runs the main looper (and lets the SDK's threads work) until done() or about 5 s. */
fun idleUntil(done: () -> Boolean) {
    repeat(200) { if (done()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
}

/** Starts the ad services' stand-in on its config data file and points the SDK at it: "ad_server_url" in the SDK's store. */
fun startAdServer(context: Context): AdServer = AdServer.start(Path.of("stubs/data/ads/config.json")).also { server ->
    runBlocking { context.sdkStore.edit { it[stringPreferencesKey("ad_server_url")] = server.baseUrl() } }
}
