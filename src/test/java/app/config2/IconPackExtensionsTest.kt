/*
 * Exercises icon-pack extension functions on a bare AppCompatActivity. The wallpaper dialog is
 * answered by clicking its option, PNG icons written into the pack directory are read back, and
 * the download paths are expected to end in a LinkageError. Native graphics give decoded bitmaps
 * real pixels, which the colour checks read.
 */
package app.config2

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.icon.model.IconModel
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The icon-pack screens' helpers: the wallpaper question, the icons of a pack on disk, and the download that needs the pack password. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconPackExtensionsTest {
    /**
     * Built once per test method, because JUnit makes a new test instance for each one.
     */
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun aPackWithAWallpaperAsksWhetherToApplyItToo() {
        val answers = mutableListOf<Boolean>()
        // A model without a wallpaper gets no dialog: its callback is answered false at once,
        // which is the first answer in the list.
        screen.askApplyWithWallpaper(true, "icon_preview", IconModel()) { answers += it }
        screen.askApplyWithWallpaper(true, "icon_preview", IconModel(wallpaper = "https://cdn.example/w.jpg")) { answers += it }
        // Runs the dialog fragment's pending commit so it can be found by its tag.
        ShadowLooper.idleMainLooper()
        val dialog = screen.supportFragmentManager.findFragmentByTag("ask_for_wallpaper_dialog")!!
        val options = ArrayList<View>()
        // Finds the option by its visible text. single fails if that text appears zero times or
        // several times.
        dialog.requireView().findViewsWithText(options, screen.getString(R.string.applyWithWallpaper), View.FIND_VIEWS_WITH_TEXT)
        options.single().performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(false, true), answers)
        // The dialog removes itself once an option is chosen.
        assertNull(screen.supportFragmentManager.findFragmentByTag("ask_for_wallpaper_dialog"))
    }

    @Test
    fun unpackedIconsAreReadFromTheGivenEntryOnAndPaddedToThreeQuarters() {
        val icons = File(screen.getIconPackDir("pack") + "/icons").apply { mkdirs() }
        // Writes three solid 200x200 PNG files, named a, b and c.
        for (name in listOf("a", "b", "c")) File(icons, "$name.png").outputStream().use {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // With these arguments only one of the three files comes back.
        val loaded = screen.loadInternalIcons("pack", 1, 1)
        assertEquals(1, loaded.size)
        val icon = loaded.single()!!
        // The width stays 200, while the content shrinks to three quarters (150 px), leaving a 25
        // px transparent margin. The point (10, 10) falls in that margin, and the centre (100,
        // 100) keeps the colour.
        assertEquals(200, icon.width)
        assertEquals(0, icon.getPixel(10, 10))
        assertEquals(0xFF3366CC.toInt(), icon.getPixel(100, 100))
        // loadSampleIcons returns as many icons as it is asked for.
        assertEquals(3, screen.loadSampleIcons(3).size)
    }

    @Test
    fun theDownloadStopsWithoutThePackPasswordOfTheNativeLibrary() {
        // An empty file reached by a file URI, so no network is involved.
        val zip = File(screen.cacheDir, "pack.zip").apply { writeBytes(ByteArray(0)) }
        // The password comes from libNativeBlur, which does not ship: both stop where it is read.
        assertTrue(runCatching { screen.downloadIconPack(zip.toURI().toString()) }.exceptionOrNull() is LinkageError)
        // runCatching also catches Errors, so the LinkageError is returned to the check instead of
        // failing the test.
        assertTrue(runCatching { screen.loadIconsFromUrl("pack", zip.toURI().toString(), 1, 0) }.exceptionOrNull() is LinkageError)
    }
}
