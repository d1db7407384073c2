/*
 * Serves /t on a free loopback port, records each request's method and URI, and answers with the
 * status held in a field, so a test can make the tracker fail. trackUrl sends in the background,
 * so the tests wait through requestsAfter for the expected count and then for a gap in which a
 * further retry would show.
 */
package logging

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Tracker pings go out through fetchWithRetry: one GET on success, one retry on failure, then give up. */
@RunWith(RobolectricTestRunner::class)
class AdLoggerTrackUrlTest {
    private val requests = CopyOnWriteArrayList<String>()
    private var status = 204
    /**
     * Port 0 lets the OS pick a free port, which is read back into the URL below.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/t") { exchange ->
            requests += exchange.requestMethod + " " + exchange.requestURI
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }
    private val url = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/t?e=imp"

    @After
    fun stop() = server.stop(0)

    /** Waits for [count] requests, then long enough for one more retry to have come. */
    private fun requestsAfter(count: Int, retryGap: Long): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        while (requests.size < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(retryGap)
        return requests.toList()
    }

    @Test
    fun pingsTheTrackerUrlOnce() {
        AdLogger.trackUrl(url)
        assertEquals(listOf("GET /t?e=imp"), requestsAfter(1, 1_500))
    }

    @Test
    fun aFailingTrackerIsRetriedOnceAndBlankUrlsAreSkipped() {
        status = 500
        AdLogger.trackUrl(" ")
        AdLogger.trackUrl(url)
        // The blank URL sends nothing; status 500 brings the first GET and one retry, so exactly
        // two requests.
        assertEquals(2, requestsAfter(2, 2_500).size)
    }
}
