package ads.open

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.LauncherApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import revenue.RevenueData
import revenue.RevenueTracker
import testsupport.startProcessLifecycle
import java.time.Duration

/** Coming back to the app shows the app-open ad that was loaded while it was in use, once per return. */
@RunWith(RobolectricTestRunner::class)
class ResumeAdsTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    private fun idle(seconds: Long) = repeat((seconds * 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(2) }

    @Test
    fun aReturnToTheAppShowsTheAppOpenAd() {
        val app = RuntimeEnvironment.getApplication() as LauncherApplication
        startProcessLifecycle(app)
        // Wire the real managers as the application does when the ad SDK type is set (see ProgramStartTest).
        val provider = com.hk.draberex.ads.admob.wireAdManagers()
        val paid = mutableListOf<RevenueData>()
        provider.addListener(object : RevenueTracker { override fun logRevenue(revenueData: RevenueData) { paid += revenueData } })

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        idle(5)
        assertEquals(0, paid.size)
        screen.pause().stop()
        idle(40)
        screen.restart().start().resume()
        idle(5)
        assertEquals(1, paid.size)
    }
}
