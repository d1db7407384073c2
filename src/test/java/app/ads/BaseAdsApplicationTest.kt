/*
 * Starts LauncherApplication's process lifecycle and waits until analytics have stored a first
 * install time and built their tracker. It then samples isStarted three times: before any screen,
 * once one activity is set up, and after that activity pauses and stops and a second of
 * main-looper time has passed. The expected false, true, false shows the flag follows whether a
 * screen is up.
 */
package app.ads

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.analytics3.AnalyticsCore
import com.pritebex.fastlauncher.LauncherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.startProcessLifecycle
import java.time.Duration

/** The application's start: analytics record the install and build their tracker, and the app follows whether any of its screens is up. */
@RunWith(RobolectricTestRunner::class)
class BaseAdsApplicationTest {
    @Test
    fun analyticsStartAndTheAppFollowsItsScreensInTheForeground() {
        val app = RuntimeEnvironment.getApplication() as LauncherApplication
        startProcessLifecycle(app)
        // idleUntil gives up after 10 s without failing, so the two asserts below are what report
        // a timeout.
        idleUntil { AnalyticsCore.getPrefs(app).getLong(AnalyticsCore.Key_FirstInstallTime, -1) > 0 && AnalyticsCore.getInstance().tracker != null }
        assertTrue(AnalyticsCore.getPrefs(app).getLong(AnalyticsCore.Key_FirstInstallTime, -1) > 0)
        assertTrue(AnalyticsCore.getInstance().tracker != null)

        val started = mutableListOf(app.isStarted)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        started += app.isStarted
        screen.pause().stop()
        // The second of looper time lets delayed main-thread work run before isStarted is read
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        started += app.isStarted
        assertEquals(listOf(false, true, false), started)
    }
}
