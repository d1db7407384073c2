/*
 * Runs VastFetcher and ErrorTracker against a JDK HttpServer on a free loopback port that records
 * every request URI. The server serves INLINE at /inline, answers 404 with no body at /missing,
 * and 200 with no body elsewhere. Tests parse a wrapper whose VASTAdTagURI points at one of these
 * paths. They check the followed inline ad, the beacons gathered from both levels, the empty
 * result for a failing or too deep chain, and the error beacon the server receives.
 */
package vast

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastFetcherTest {
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 means the system default. JUnit
     * creates a new instance per test, so each test gets its own started server.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.toString()
            val body = if (exchange.requestURI.path == "/inline") INLINE.toByteArray() else ByteArray(0)
            // For sendResponseHeaders, -1 means no body and a positive length means a fixed-length
            // body. A length of 0 would switch to chunked encoding, so empty bodies must pass -1.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/missing") 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            // use closes the response stream, which completes the exchange.
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    /**
     * stop(0) closes the server at once, without waiting for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    /**
     * creatives is inserted inside Wrapper right after Error, and it is empty by default.
     */
    private fun wrapper(uri: String, creatives: String = "") = """
        <VAST version="4.0"><Ad id="w1"><Wrapper>
          <AdSystem>Wrap</AdSystem>
          <VASTAdTagURI><![CDATA[$uri]]></VASTAdTagURI>
          <Impression><![CDATA[https://t.example/wrapper-imp]]></Impression>
          <Error>https://t.example/wrapper-err</Error>$creatives
        </Wrapper></Ad></VAST>
    """.trimIndent()

    @Test
    fun aWrapperIsFollowedToItsInlineAdAndTheirBeaconsAreCollected() {
        val ad = VastFetcher().parseVast(wrapper("$base/inline")).ads.single()
        assertEquals("Title", ad.inline.adTitle)
        // The wrapper's impression comes first, followed by the inline ad's impression.
        assertEquals(listOf("https://t.example/wrapper-imp", "https://t.example/imp"), ad.collectedImpressions)
        // The [ERRORCODE] macro is still unfilled in the collected URL; it is filled only when the
        // error is sent.
        assertEquals(listOf("https://t.example/wrapper-err", "https://t.example/err?c=[ERRORCODE]"), ad.collectedErrorUrls)
    }

    @Test
    fun everyTrackingEventOfAWrapperCompanionIsKept() {
        val companion = """<Creatives><Creative><CompanionAds><Companion id="cmp" width="300" height="250"><TrackingEvents>
            <Tracking event="creativeView">https://t.example/cv1</Tracking><Tracking event="creativeView">https://t.example/cv2</Tracking>
            </TrackingEvents></Companion></CompanionAds></Creative></Creatives>"""
        val ad = VastFetcher().parseVast(wrapper("$base/inline", companion)).ads.single()
        // Both creativeView entries are kept under the companion id cmp in document order, so a
        // repeated event name does not overwrite the first.
        assertEquals(listOf("https://t.example/cv1", "https://t.example/cv2"), ad.wrapperCompanionTrackingEvents["cmp"]?.map { it?.url })
    }

    @Test
    fun aFailingWrapperTargetOrTooDeepAChainYieldsNoAd() {
        // With no retries, the 404 from /missing ends the chain with no ad. With maxWrapperDepth
        // 0, even the reachable /inline is not followed.
        assertTrue(VastFetcher(maxRetries = 0).parseVast(wrapper("$base/missing")).ads.isEmpty())
        assertTrue(VastFetcher(maxWrapperDepth = 0).parseVast(wrapper("$base/inline")).ads.isEmpty())
    }

    @Test
    fun errorBeaconsAreSentWithTheErrorCodeFilledIn() {
        ErrorTracker().sendErrorUrls(listOf("$base/err?c=[ERRORCODE]"), 303, AdContext())
        // poll waits up to 10 seconds and returns null if no request arrives, which fails the
        // assertion. The recorded URI shows 303 in place of [ERRORCODE].
        assertEquals("/err?c=303", requests.poll(10, TimeUnit.SECONDS))
    }

    companion object {
        /**
         * This is the single inline ad served at /inline, with one impression, one error URL
         * carrying the macro, and one 15-second linear creative.
         */
        val INLINE = """
            <VAST version="4.0"><Ad id="a1"><InLine>
              <AdSystem>Test</AdSystem><AdTitle>Title</AdTitle>
              <Impression><![CDATA[https://t.example/imp]]></Impression>
              <Error>https://t.example/err?c=[ERRORCODE]</Error>
              <Creatives><Creative id="c1"><Linear><Duration>00:00:15</Duration><MediaFiles>
                <MediaFile delivery="progressive" type="video/mp4" width="640" height="360">https://cdn.example/v.mp4</MediaFile>
              </MediaFiles></Linear></Creative></Creatives>
            </InLine></Ad></VAST>
        """.trimIndent()
    }
}
