/*
 * Runs the wallpaper unlock flow in WallpaperDetailActivity with the real ad managers wired and a
 * test theme server. A remote flag turns on the reward dialog, and ThemeProvider is registered so
 * the activity can load wallpaper id 100. The test waits for the paging adapter to fill before
 * tapping the bottom layout. After the watch-ad tap it idles until ThemeAdsPrefs holds an unlocked
 * id, and it expects exactly one.
 */
package ads.unlock

import android.content.Intent
import android.os.Looper
import android.view.View
import app.ads.idleUntil
import app.config2.ThemeAdsPrefs
import app.ads.screenWithWiredAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrivio.ralvetra.TestThemeServer
import com.lanrivio.ralvetra.pagingAdapters
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperDetailActivity
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.provider.ThemeProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A wallpaper's unlock button opens the watch-an-ad dialog; watching loads and shows the rewarded ad, which unlocks the wallpaper. */
@RunWith(RobolectricTestRunner::class)
class UnlockAdsFragmentTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun watchingTheAdUnlocksTheWallpaper() {
        screenWithWiredAds()
        // Set after screenWithWiredAds because that helper clears the test values before it
        // returns.
        FirebaseRemoteConfig.setTestValue("new_wallpaper_show_apply_with_reward_dialog", true)
        val context = RuntimeEnvironment.getApplication()
        TestThemeServer.pointAt(context)
        // Robolectric does not register the provider on its own, so it is set up here under the
        // authority the theme queries use.
        Robolectric.setupContentProvider(ThemeProvider::class.java, "${context.packageName}.theme.provider")
        val intent = Intent(context, WallpaperDetailActivity::class.java).putExtra("extra_wallpaper_id", 100)
        val screen = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
        // Waits until the first paging adapter reports items, so the detail page has a wallpaper
        // for the button to act on.
        TestThemeServer.await({ screen.window.decorView.pagingAdapters().firstOrNull()?.itemCount ?: 0 }) { it > 0 }

        screen.findViewById<View>(R.id.bottomLayout)!!.performClick()
        // Idling lets the fragment transaction commit, so findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("wallpaper_apply_dialog") as UnlockAdsFragment
        dialog.binding.btnWatchAd.performClick()
        val unlocked = { ThemeAdsPrefs(context).getWallpaperIds() }
        idleUntil { unlocked().isNotEmpty() }
        // One id means exactly one wallpaper was unlocked.
        assertEquals(1, unlocked().size)
    }
}
