/*
 * Checks WallpaperImageLoader against a real PNG written to the cache directory under native
 * graphics. The 40 by 20 red image must come back scaled to the display's real size with its
 * colour kept. A path with no file must give null rather than throw. loadWallpaper is a suspend
 * function, so it runs on the IO dispatcher while the main looper is idled.
 */
package com.pritebex.fastlauncher.settings.wallpaper.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.view.WindowManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperImageLoaderTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Starts the block on IO and idles the main looper every 10 ms until it completes, so any
     * main-thread step the block waits on can run. runBlocking then only collects the finished
     * result or rethrows its failure.
     */
    private fun <T> await(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        return runBlocking { result.await() }
    }

    @Test
    fun aWallpaperFileIsDecodedToTheScreenSizeAndAMissingOneGivesNull() {
        val file = File(context.cacheDir, "wall.png")
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // getRealSize gives the full display, which is the size the decoded wallpaper must match.
        val screen = Point().also { (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(it) }
        val loader = WallpaperImageLoader(context)

        val wallpaper = await { loader.loadWallpaper(file.path) }!!
        assertEquals(screen.x to screen.y, wallpaper.width to wallpaper.height)
        // The centre pixel is sampled because scaling keeps a solid red image red there.
        assertEquals(Color.RED, wallpaper.getPixel(screen.x / 2, screen.y / 2))
        assertNull(await { loader.loadWallpaper(File(context.cacheDir, "none.png").path) })
    }
}
