/*
 * Launches the splash activity with and without data, waits until it finishes, then checks which
 * activity it started and with which extras.
 */
package com.pritebex.fastlauncher.splash

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity
import com.lanrivio.ralvetra.theme_pack.activity.ThemePreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The themes icon's splash: a /theme deep link opens that theme's preview, the icon itself the themes hub. */
@RunWith(RobolectricTestRunner::class)
class SplashRalveTraActivityTest {
    /**
     * Advances the main looper 200 ms at a time for up to 20 seconds, so delayed splash work runs.
     * It fails if the activity never finishes; the returned intent is the one started on the way
     * out.
     */
    private fun open(data: Uri?): Intent {
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashRalveTraActivity::class.java).setData(data)
        val splash = Robolectric.buildActivity(SplashRalveTraActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(5) }
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun aThemeLinkOpensItsPreviewAndTheIconTheHub() {
        // The link form used here is /theme/ followed by an id.
        val link = Uri.parse("https://launcher.example/theme/42")
        val preview = open(link)
        assertEquals(ThemePreviewActivity::class.java.name, preview.component!!.className)
        // The preview must receive the very link the splash was opened with.
        assertEquals(link, preview.data)
        assertTrue(preview.getBooleanExtra("extra_is_deep_link", false))

        val hub = open(null)
        assertEquals(RalveTraActivity::class.java.name, hub.component!!.className)
        // The true default means this passes only if the hub intent carries the extra set to
        // false.
        assertFalse(hub.getBooleanExtra("extra_is_deep_link", true))
    }
}
