package ads.cache

import android.content.Context
import org.json.JSONObject
import tech.jalvalor.core_sdk.network.AdServerUrl
import tech.jalvalor.core_sdk.network.ApiClient
import tech.jalvalor.core_sdk.network.DataState

/** The SDK config request: the app's bundle and country go to the config server, whose answer ConfigRepository.saveApiConfig stores. */
internal object ConfigApi {
    suspend fun fetchConfig(context: Context, country: String): DataState<String> =
        ApiClient.request(
            AdServerUrl.of("https://hb.sdk.example/user-module/getConfig", context),
            "POST",
            mapOf(
                "Content-Type" to "application/json",
                "Accept" to "application/json",
                "Connection" to "close",
                "requestId" to "sdk_request"
            ),
            body = JSONObject(mapOf("appBundle" to context.packageName, "country" to country, "sdkVersion" to "1.2.7"))
        )
}
