package app.startpage.wallpaper

import android.app.WallpaperManager
import android.os.Looper
import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrivio.ralvetra.TestThemeServer
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.provider.ThemeProvider
import com.pritebex.fastlauncher.startpage.StartWallpaperActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start wallpaper page's Next sets the wallpaper shown in its carousel, through the launcher's theme provider. */
@RunWith(RobolectricTestRunner::class)
class WallpaperStartFragmentTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun nextSetsTheShownWallpaper() {
        val context = RuntimeEnvironment.getApplication()
        val base = TestThemeServer.baseUrl(context)
        Robolectric.setupContentProvider(ThemeProvider::class.java, "${context.packageName}.theme.provider")
        FirebaseRemoteConfig.setTestValue("wallpaper_data_start_page", """[{"id":100,"placeholder":0,"restricted":false,"path":"${base}img/wallpaper-1.png"}]""")
        val page = Robolectric.buildActivity(StartWallpaperActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)) // the start pages drop taps that come within 2 s of the last one

        page.findViewById<View>(R.id.btn_next)!!.performClick()
        val wallpapers = shadowOf(WallpaperManager.getInstance(context))
        assertNotNull(TestThemeServer.await({ wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) }) { it != null })
    }
}
