package app.analytics3

import android.os.Looper
import com.pritebex.fastlauncher.settings.general.GeneralActivity
import com.pritebex.fastlauncher.settings.worksapcetransition.WorkspaceTransitionActivity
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
import app.ads.revenue.ScreenTracker as Screens

/** Each screen that comes up is reported (screen_show from the screen before it) and counted as seen; leaving the app marks the background. */
@RunWith(RobolectricTestRunner::class)
class ScreenTrackerTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun shownScreensFollowOneAnotherUntilTheAppGoesToTheBackground() {
        val app = RuntimeEnvironment.getApplication()
        startProcessLifecycle(app)
        Screens.screenNames.clear()
        val transition = Robolectric.buildActivity(WorkspaceTransitionActivity::class.java).setup()
        idle()
        assertEquals("workspace_transition_setting", Screens.screenName)

        transition.pause()
        val general = Robolectric.buildActivity(GeneralActivity::class.java).setup()
        transition.stop()
        idle()
        assertEquals("general", Screens.screenName)
        // The seen-set is kept per process (read from preferences once), so it is asked, not its preference.
        assertTrue(listOf("workspace_transition_setting", "general").none(AnalyticsCore.getInstance()::isFirstEvent))

        general.pause().stop()
        idle()
        assertEquals("moveToBackground", Screens.screenName)
    }
}
