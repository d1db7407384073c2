package ads.interstitial

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ads.LoadingDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritebex.fastlauncher.LauncherApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.startProcessLifecycle
import java.time.Duration

/** The in-app interstitial that screens show before they navigate: the first two are counted off, the third is shown, the next waits out the show interval, and the screen goes on each time. */
@RunWith(RobolectricTestRunner::class)
class InAppInterstitialTest {
    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    private fun idleFor(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }

    @Test
    fun theThirdNavigationShowsTheAdAndEveryOneGoesOn() {
        val app = RuntimeEnvironment.getApplication() as LauncherApplication
        startProcessLifecycle(app)
        // Wire the real managers as the application does when the ad SDK type is set (see ProgramStartTest).
        val provider = com.hk.draberex.ads.admob.wireAdManagers()

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inter = provider.defaultLoadInter
        var next = 0
        inter.resetInterCounter()
        inter.showInter(screen, "home") { next++ }
        inter.showInter(screen, "home") { next++ }
        assertEquals(2, next)
        assertNull(ShadowDialog.getLatestDialog())

        idleFor(4_000)
        inter.showInter(screen, "home") { next++ }
        assertEquals(LoadingDialog::class.java, ShadowDialog.getLatestDialog()?.javaClass)
        idleFor(2_000)
        assertEquals(3, next)
        // Right after the shown ad the next navigation goes on at once, without an ad.
        ShadowDialog.reset()
        inter.showInter(screen, "home") { next++ }
        assertEquals(4, next)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSecondNavigationWhileTheAdIsAboutToShowGoesOnAtOnce() {
        startProcessLifecycle(RuntimeEnvironment.getApplication() as LauncherApplication)
        val inter = com.hk.draberex.ads.admob.wireAdManagers().defaultLoadInter
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var next = 0
        inter.resetInterCounter()
        inter.showInter(screen, "home") { next++ }
        inter.showInter(screen, "home") { next++ }
        idleFor(4_000)
        inter.showInter(screen, "home") { next++ }
        inter.showInter(screen, "home") { next++ }
        assertEquals(3, next)
        idleFor(2_000)
        assertEquals(4, next)
    }

    @Test
    fun aLoadWithTheNativeFullAlongsideTellsItsCallerOnce() {
        startProcessLifecycle(RuntimeEnvironment.getApplication() as LauncherApplication)
        val inter = com.hk.draberex.ads.admob.wireAdManagers().defaultLoadInter
        FirebaseRemoteConfig.setTestValue("load_native_full_before_inter_fail", true)
        var loaded = 0
        inter.forceLoadInter { loaded++ }
        idleFor(4_000)
        assertEquals(1, loaded)
    }
}
