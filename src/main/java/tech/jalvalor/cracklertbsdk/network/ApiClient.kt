/*
 * Runs a single HTTP request on the IO dispatcher by handing all of its arguments to
 * ApiRequestFunction and returning the DataState of String that its process call yields.
 */
package tech.jalvalor.cracklertbsdk.network

import api.ApiRequestFunction
import crypto.Decrypter
import crypto.Encrypter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Api Client class.
 */
object ApiClient {
    suspend fun request(
        fullUrl: String,
        method: String,
        headers: Map<String, String>? = null,
        queryParams: Map<String, String>? = null,
        body: Any? = null,
        encrypter: Encrypter? = null,
        decrypter: Decrypter? = null,
    ): DataState<String> {
        return withContext(Dispatchers.IO) {
            // Arguments are passed with queryParams before headers, the reverse of request's own
            // parameter order.
            return@withContext ApiRequestFunction(fullUrl, method, queryParams, headers, body, encrypter, decrypter).process()
        }
    }
}
