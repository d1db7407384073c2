package tech.jalvalor.core_sdk.network

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Runs one HTTP request on the calling thread: the query parameters are appended URL-encoded, the
 * body (a String or JSON object/array) is sent as its text. A 2xx answer gives its body as data;
 * any other status or a failure gives an error.
 */
internal fun executeRequest(
    fullUrl: String,
    method: String,
    queryParams: Map<String, String>?,
    headers: Map<String, String>?,
    body: Any?,
): DataState<String> = try {
    val query = queryParams.orEmpty().entries.joinToString("&") {
        URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
    }
    val url = if (query.isEmpty()) fullUrl else fullUrl + (if ('?' in fullUrl) "&" else "?") + query
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.requestMethod = method
        headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val code = connection.responseCode
        if (code in 200..299) DataState(data = connection.inputStream.bufferedReader().use { it.readText() })
        else DataState(error = "HTTP $code")
    } finally {
        connection.disconnect()
    }
} catch (e: Throwable) {
    DataState(error = e.toString())
}
