/*
 * Uploads the reports queued in ErrorReporter.pendingLogs as one JSON array in a single POST
 * request. Reports added while the upload is running stay in the queue for a later call. Any
 * exception, including one from the network request, is swallowed by runCatching, and entries
 * already removed are not put back in the queue.
 */
package ads.cache

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONArray

import tech.jalvalor.core_sdk.core.ErrorReport
import tech.jalvalor.core_sdk.network.AdServerUrl
import tech.jalvalor.core_sdk.network.ApiClient

object SendAdFailLogs {
    suspend fun sendAdFailLogs() {
        runCatching{
            // The logs are copied and the copied entries removed from the queue before sending,
            // so an entry is sent at most once.
            val dataSnapshot = ErrorReporter.pendingLogs.toList()
            dataSnapshot.forEach { ErrorReporter.pendingLogs.remove(it) }
            // Encodes the snapshot with ErrorReport's serializer, then parses the text into a
            // JSONArray to use as the request body.
            val json = Json.encodeToString(ListSerializer(ErrorReport.serializer()), dataSnapshot)
            val headers = mapOf(
                "Content-Type" to "application/json",
                "Accept" to "application/json",
                "Connection" to "close",
                "requestId" to "sdk_request"
            )
            ApiClient.request(
                fullUrl = AdServerUrl.of("https://api.example/logger/v1/saveAdFailLog"),
                method = "POST",
                headers = headers,
                body = JSONArray(json)
            )
        }
    }
}
