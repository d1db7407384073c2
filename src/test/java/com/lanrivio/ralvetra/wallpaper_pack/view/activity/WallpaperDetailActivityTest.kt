/*
 * Tests WallpaperDetailActivity on wallpaper 100. openWallpaper100 points the app at the test
 * theme server, builds the activity and waits for its pager's paging adapter to have an item. One
 * test registers ThemeProvider and clicks the title to apply the wallpaper, then waits for the
 * shadow WallpaperManager to hold a system bitmap. The other clicks share and checks the chooser's
 * inner SEND intent.
 */
package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import android.app.WallpaperManager
import android.content.Intent
import android.view.View
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.provider.ThemeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A wallpaper's detail page applies it through the launcher's theme provider: the server's picture becomes the system wallpaper. */
@RunWith(RobolectricTestRunner::class)
class WallpaperDetailActivityTest {
    /** Opens wallpaper 100's page, served by the stand-in theme server, once its pager has a page. */
    private fun openWallpaper100(): WallpaperDetailActivity {
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        val intent = Intent(context, WallpaperDetailActivity::class.java).putExtra("extra_wallpaper_id", 100)
        val screen = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
        // Returning only after a page exists means the clicks in the tests act on loaded content.
        TestThemeServer.await({ screen.window.decorView.pagingAdapters().firstOrNull()?.itemCount ?: 0 }) { it > 0 }
        return screen
    }

    @Test
    fun applyMakesTheServersPictureTheSystemWallpaper() {
        val context = RuntimeEnvironment.getApplication()
        // The provider must be registered before the screen opens, since applying goes through it.
        Robolectric.setupContentProvider(ThemeProvider::class.java, "${context.packageName}.theme.provider")
        val screen = openWallpaper100()

        // In this screen, the apply action sits on the view with id titleText.
        screen.findViewById<View>(R.id.titleText)!!.performClick()
        val wallpapers = shadowOf(WallpaperManager.getInstance(context))
        // The shadow returns null until a system wallpaper is set, so the wait ends once one
        // exists.
        val set = TestThemeServer.await({ wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) }) { it != null }
        assertNotNull("the picked wallpaper is set as the system wallpaper", set)
    }

    @Test
    fun shareSendsTheShownWallpapersLink() {
        val screen = openWallpaper100()

        val share = screen.findViewById<View>(R.id.btnShare)!!
        // The share button only becomes visible later, so the test waits before clicking.
        assertEquals(View.VISIBLE, TestThemeServer.await({ share.visibility }) { it == View.VISIBLE })
        share.performClick()
        // The started intent is a chooser, and EXTRA_INTENT holds the SEND intent it wraps.
        val sent = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("https://www.wallpapers.example/wallpaper/share/100", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
