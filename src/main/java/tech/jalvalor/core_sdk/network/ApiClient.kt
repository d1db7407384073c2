/*
 * Moves a request, given by URL, method, headers, query parameters and body, onto Dispatchers.IO
 * and returns executeRequest's DataState<String>.
 */
package tech.jalvalor.core_sdk.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ApiClient {
    suspend fun request(
        fullUrl: String,
        method: String,
        headers: Map<String, String>? = null,
        queryParams: Map<String, String>? = null,
        body: Any? = null,
    ): DataState<String> = withContext(Dispatchers.IO) {
        // Arguments go positionally, with query parameters before headers, the reverse of this
        // method's own parameter order.
        return@withContext executeRequest(
            fullUrl,
            method,
            queryParams,
            headers,
            body
        )
    }
}
