/*
 * Fetches the server config over a POST request and stores the result in ConfigRepository. load
 * first checks retryPolicy's timestamps. If a fetch is allowed, it sends the package name, country
 * code, SDK version and every label counter that is non-zero, then subtracts the reported counts
 * from AdStatsTracker's stats. Every failure ends in an error report, so load never throws.
 */
package ads.cache

import android.content.Context
import org.json.JSONObject
import tech.jalvalor.core_sdk.core.LabelCount
import tech.jalvalor.core_sdk.core.ServerConfigRequest
import tech.jalvalor.core_sdk.network.AdServerUrl
import tech.jalvalor.core_sdk.network.ApiClient

class ServerConfigLoader(val forceFetch: Boolean, val ignoreInterval: Boolean, val context: Context) {
    suspend fun load() {
        try {
            // The force flag takes effect only after forceFetchAfter has passed, and its value
            // becomes the last path segment of the URL.
            val updatedForceFetch = AdCacheManager.retryPolicy.forceFetchAfter <= System.currentTimeMillis() && this.forceFetch
            // ignoreInterval skips the fetchAfter wait altogether.
            val intervalElapsed = AdCacheManager.retryPolicy.fetchAfter <= System.currentTimeMillis() || this.ignoreInterval
            if (updatedForceFetch || intervalElapsed) {
                // Entries with both count and limit at zero are left out of the report.
                val labelCounters = AdStatsTracker.instance.getInHouseStatsJson().filterNot { it.count == 0 && it. limit == 0 }.map { LabelCount(it.label, it.count, it.limit) }
                val url = AdServerUrl.of("https://hb.sdk.example/user-module/getServerConfig/$updatedForceFetch", context)
                val request = ServerConfigRequest(context.packageName.toString(), AdCacheManager.countryCode.get(), "1.2.7", labelCounters)
                val resp = ApiClient.request(
                    url, "POST", mapOf("Content-Type" to "application/json", "Accept" to "application/json", "Connection" to "close", "requestId" to "sdk_request"), body = JSONObject(ConfigRepository.json.encodeToString(ServerConfigRequest.serializer(), request))
                )
                resp.data?.let { data ->
                    val oldCounters = mutableMapOf<String, LabelCount>().apply {
                        labelCounters.forEach { labelCount ->
                            this[labelCount.label] = labelCount
                        }
                    }
                    // Subtract the counts that were just reported to the server
                    AdStatsTracker.instance.getInHouseStatsJson().forEach { stats ->
                        oldCounters[stats.label]?.let { oldCounter ->
                            stats.count -= oldCounter.count
                            // For example, a label sent with count 5 and read back as 7 is set to
                            // 2.
                            stats.limit -= oldCounter.limit
                        }
                    }
                    ConfigRepository(context).apply {
                        // Runs on every non-null response, even when the data itself is not saved.
                        updateValues()
                        // A response of exactly "[]" or an empty string does not overwrite the
                        // saved data.
                        if (data != "[]" && data.isNotEmpty()) {
                            saveInHouseApiData(data)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "IN_HOUSE_API_EXCEPTION")
        }
    }
}
