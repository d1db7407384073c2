/*
 * Stores a home wallpaper with a sharp black/white split and selects it through the lock-screen
 * database and a launcher pref. It then starts the launcher and waits for the page indicator to
 * get its blurred bitmap. The checks sample one middle row: a pixel far from the split stays
 * black, while the centre pixel is a mix of the two.
 */
package com.pritebex.fastlauncher.pageindicators

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import com.android.launcher3.Launcher
import com.lanrivio.blur.view.BlurableView
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDatabase
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem
import com.lanrivio.common.viewlib.wallpaper.util.PREF_LOCK_VALUE
import com.lanrivio.common.viewlib.wallpaper.util.getPrefsLauncher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The page dots draw over the launcher's own home wallpaper, blurred: a hard black/white edge comes out grey. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageIndicatorBlurTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun theDotsGetTheBlurredHomeWallpaper() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.filesDir, "home.png")
        val wallpaper = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLACK)
            // Columns 400 to 799 are white, so the split sits at the bitmap's horizontal middle.
            for (x in 400 until 800) for (y in 0 until 800) setPixel(x, y, Color.WHITE)
        }
        // PNG is lossless and ignores the quality value, so the split stays sharp on disk.
        file.outputStream().use { wallpaper.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val id = runBlocking { LockScreenDatabase.getDatabase(context).lockDao().insertLockItem(LockScreenItem(pathWallpaperHome = file.path)) }
        // The inserted row id, stored under PREF_LOCK_VALUE, selects this item.
        getPrefsLauncher(context).edit().putLong(PREF_LOCK_VALUE, id).commit()

        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 real seconds, sleeping 20 ms and then running queued main-thread
        // tasks on each pass.
        while (BlurableView.BlurableViewHelper.getBlurBitmapOf(launcher.pageIndicator) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); ShadowLooper.idleMainLooper()
        }
        val blurred = BlurableView.BlurableViewHelper.getBlurBitmapOf(launcher.pageIndicator)
        assertNotNull(blurred)
        val row = blurred!!.height / 2
        assertEquals(Color.BLACK, blurred.getPixel(0, row))
        val edge = Color.red(blurred.getPixel(blurred.width / 2, row))
        // A red value in 30..225 is neither black (0) nor white (255); an even mix of the two
        // would be about 128.
        assertTrue("edge $edge", edge in 30..225)
    }
}
