package tech.jalvalor.core_sdk.network

import ads.cache.DataStoreProvider
import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import java.net.URL
import kotlinx.coroutines.flow.first

private val Context.sdkStore by DataStoreProvider.dataStoreDelegate

/**
 * The "ad_server_url" setting of the SDK's store: one base address (scheme, host, port) that serves every path of the
 * SDK's servers (config, stats, error log, RTB bids) in place of the address written in the code, which stays the
 * default. CrackleSdk.initialize hands the store's context to the requests made without one.
 */
internal object AdServerUrl {
    @Volatile var context: Context? = null

    suspend fun of(url: String, context: Context? = this.context): String =
        context?.sdkStore?.data?.first()?.get(stringPreferencesKey("ad_server_url"))?.let { it.trimEnd('/') + URL(url).file } ?: url
}
