/*
 * Serves a bundled font file from a loopback HttpServer and checks FontCache.loadTypeface against
 * it: a found font is fetched once, stored in the cache directory and its typeface reused, while a
 * 404 yields null, is requested again on the next call and leaves no file behind.
 */
package app.ui2

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class FontCacheTest {
    private val context = RuntimeEnvironment.getApplication()
    private val font = javaClass.classLoader!!.getResourceAsStream("fonts/NotoSansLydian-Regular.ttf")!!.readBytes()
    private val requests = AtomicInteger()
    /**
     * Port 0 lets the system pick a free port, which base below reads back from the server. Any
     * path but /f.ttf gets 404 with length -1, meaning no body.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests.incrementAndGet()
            if (exchange.requestURI.path == "/f.ttf") {
                exchange.sendResponseHeaders(200, font.size.toLong())
                exchange.responseBody.write(font)
            } else exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun downloadsTheFontOnceAndKeepsItsTypeface() {
        val typeface = FontCache.loadTypeface(context, "$base/f.ttf")
        assertNotNull(typeface)
        // The file's name is the String.hashCode of the full URL, under cacheDir/fonts.
        assertEquals(font.size.toLong(), File(context.cacheDir, "fonts/${"$base/f.ttf".hashCode()}").length())
        assertSame(typeface, FontCache.loadTypeface(context, "$base/f.ttf"))
        // One request for two loads, with the same typeface object returned, shows the second load
        // was served from memory.
        assertEquals(1, requests.get())
    }

    @Test
    fun aMissingFontGivesNoTypefaceAndIsAskedForAgain() {
        assertNull(FontCache.loadTypeface(context, "$base/none.ttf"))
        assertNull(FontCache.loadTypeface(context, "$base/none.ttf"))
        assertEquals(2, requests.get())
        assertEquals(emptyList<String>(), File(context.cacheDir, "fonts").list()!!.toList())
    }
}
