/*
 * Saves a half-red, half-blue bitmap as a lock-screen wallpaper, opens the Launcher, and registers
 * a listener on its wallpaperHelper before the preference naming the wallpaper is written. The
 * test waits until the listener receives a bitmap and checks the pixel at its centre for a mix of
 * both colours.
 */
package app.wallpaper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import app.ads.idleUntil
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherFlags
import com.lanrivio.common.viewlib.wallpaper.database.LockScreenDatabase
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem
import com.lanrivio.common.viewlib.wallpaper.util.PREF_LOCK_VALUE
import com.lanrivio.common.viewlib.wallpaper.util.saveWallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The launcher's wallpaper helper hands its listeners a blurred copy of the lock wallpaper that the settings pick. */
@RunWith(RobolectricTestRunner::class)
class WallpaperHelperTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun aPickedLockWallpaperIsHandedOnBlurred() {
        val context = RuntimeEnvironment.getApplication()
        // Columns 0 to 31 are red and 32 to 63 blue.
        val picture = Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until width) for (y in 0 until height) setPixel(x, y, if (x < 32) Color.RED else Color.BLUE)
        }
        val dao = LockScreenDatabase.getDatabase(context).lockDao()
        val id = runBlocking(Dispatchers.IO) { context.saveWallpaper(dao, LockScreenItem(), picture) }
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var blurred: Bitmap? = null
        // Registered before the preference changes so a hand-off that follows that change is seen.
        launcher.wallpaperHelper.addListener { blurred = it }

        LauncherFlags.getPrefs(context).edit().putLong(PREF_LOCK_VALUE, id).apply()
        idleUntil { blurred != null }
        // Red and blue meet in the middle: the blur mixes them there.
        val edge = blurred!!.getPixel(blurred!!.width / 2, blurred!!.height / 2)
        // Both channels must lie strictly between 0 and 255; an unblurred copy at the same size
        // would give column 32, pure blue, with red 0.
        assertTrue(Color.red(edge) in 1..254 && Color.blue(edge) in 1..254)
    }
}
