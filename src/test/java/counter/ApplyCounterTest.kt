package counter

import app.config2.ThemeKeyState
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** An applied theme, icon pack, wallpaper or widget is counted on the theme server; an item without an id is not. */
@RunWith(RobolectricTestRunner::class)
class ApplyCounterTest {
    private val posts = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            posts += exchange.requestMethod + " " + exchange.requestURI.path + " " + exchange.requestBody.readBytes().decodeToString()
            val body = """{"status":true,"message":"ok"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun postsTheTypeAndIdOfEachApplyWithAnId() {
        ThemeKeyState.setCurrentKey("http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/")
        ApplyCounter.countApply(ApplyCounter.ApplyType.ICON, 0)
        ApplyCounter.countApply(ApplyCounter.ApplyType.WALLPAPER, 42)
        assertEquals("POST /hk/apply type=wallpaper&id=42", posts.poll(10, TimeUnit.SECONDS))
        assertEquals(null, posts.poll(500, TimeUnit.MILLISECONDS))
    }
}
