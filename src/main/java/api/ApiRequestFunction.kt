package api

import crypto.Decrypter
import crypto.Encrypter
import tech.jalvalor.core_sdk.network.executeRequest
import tech.jalvalor.cracklertbsdk.network.DataState

/** One HTTP request of the RTB SDK, through the SDK's request executor; the codecs apply when given. */
class ApiRequestFunction(
    private val url: String,
    private val method: String,
    private val queryParams: Map<String, String>?,
    private val headers: Map<String, String>?,
    private val body: Any?,
    private val encrypter: Encrypter?,
    private val decrypter: Decrypter?,
) {
    fun process(): DataState<String> {
        val sent = body?.let { encrypter?.encrypt(it.toString()) ?: it }
        val result = executeRequest(url, method, queryParams, headers, sent)
        return DataState(data = result.data?.let { decrypter?.decrypt(it) ?: it }, error = result.error)
    }
}
