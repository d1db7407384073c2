/*
 * Sends a GET request to an endpoint, retrying with a growing wait, until it gets a 200 or 204 or
 * the shared attempt counter reaches maxAttempts. Failures are swallowed, and coroutine
 * cancellation is passed on.
 */
package network.retry

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Descarga el endpoint con reintentos exponenciales (máx maxAttempts).
 * Si falla del todo, silencia el error — nunca interrumpe la app.
 */
internal suspend fun fetchWithRetry(endpoint: String, attempts: Ref.IntRef, maxAttempts: Int) {
    // A malformed endpoint returns at once, without any attempt and without changing the counter.
    val url = runCatching { URL(endpoint) }.getOrNull() ?: return
    var conn: HttpURLConnection? = null
    try {
        // The counter lives in the caller's IntRef, so the caller can read how many rounds failed,
        // and passing the same ref again resumes from that count.
        while (attempts.element < maxAttempts) {
            try {
                // The connection is first wrapped by Firebase Performance's instrument call, then
                // cast.
                conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout    = 15_000
                conn.addRequestProperty("Connection", "close")
                conn.requestMethod = "GET"
                conn.connect()
                val code = conn.responseCode
                if (code == 200 || code == 204) {
                    conn.disconnect()
                    return
                }
            } catch (_: Throwable) {
                // silencioso
            } finally {
                conn?.disconnect()
            }
            // The wait doubles on each round: counter 0 waits 1 s, 1 waits 2 s, and 2 waits 4 s,
            // so maxAttempts 3 waits 7 s in all.
            delay(1_000L * 2.0.pow(attempts.element).toLong())
            attempts.element++
        }
    } catch (e: CancellationException) {
        // The cancellation is rethrown so the coroutine still stops when cancelled.
        throw e
    } catch (_: Throwable) {
        // silencioso
    } finally {
        conn?.disconnect()
    }
}
