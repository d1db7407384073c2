/*
 * Serves two wallpapers from the test theme server and lists them under the remote config key that
 * the start page reads, then opens StartWallpaperActivity. It checks that the first card's image
 * is drawn, that a fake drag moves the pager to item 1, and that Next writes the second wallpaper
 * to the system WallpaperManager. Native graphics mode is on so bitmaps decode with real pixels,
 * which the final pixel comparison relies on.
 */
package app.startpage.wallpaper

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrivio.ralvetra.TestThemeServer
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.provider.ThemeProvider
import com.pritebex.fastlauncher.startpage.StartWallpaperActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.URL
import java.time.Duration

/** The first run's wallpaper page shows its wallpapers in the pager; a swipe selects the next one, and Next sets it, through
 *  the launcher's theme provider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperStartFragmentTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun aSwipeSelectsTheNextWallpaper() {
        val context = RuntimeEnvironment.getApplication()
        val base = TestThemeServer.baseUrl(context)
        // Registers the theme provider under the package's ".theme.provider" authority so calls to
        // that authority resolve under Robolectric.
        Robolectric.setupContentProvider(ThemeProvider::class.java, "${context.packageName}.theme.provider")
        // Builds a JSON array of two entries, ids 1 and 2, each pointing at img/wallpaper-<id>.png
        // on the test server and naming the same placeholder drawable.
        FirebaseRemoteConfig.setTestValue("wallpaper_data_start_page", (1..2).joinToString(",", "[", "]") {
            """{"id":$it,"placeholder":${R.drawable.wallpaper_1566},"restricted":false,"path":"${base}img/wallpaper-$it.png"}""" })
        val page = Robolectric.buildActivity(StartWallpaperActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)) // the start pages drop taps that come within 2 s of the last one

        val pager = page.findViewById<ViewPager2>(R.id.viewPager)!!
        val card = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        val image = card.findViewById<ImageView>(R.id.badgeImage)!!
        assertTrue("the wallpaper shows", image.width > 0 && image.height > 0 && image.drawable != null)

        pager.beginFakeDrag()
        // A leftward drag of 60% of the pager's width, more than half a page, lets the pager
        // settle on the next item instead of snapping back.
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, pager.currentItem)

        page.findViewById<View>(R.id.btn_next)!!.performClick()
        val wallpapers = shadowOf(WallpaperManager.getInstance(context))
        // Polls until the shadow WallpaperManager holds a system bitmap, since the wallpaper is
        // not set within the click itself.
        val set = TestThemeServer.await({ wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) }) { it != null }!!
        val second = URL("${base}img/wallpaper-2.png").openStream().use { BitmapFactory.decodeStream(it) }
        // The top-left pixel of the set bitmap must equal that of wallpaper-2 as decoded straight
        // from the server.
        assertEquals(second.getPixel(0, 0), set.getPixel(0, 0))
    }
}
