/*
 * Drives the launcher under Robolectric to check the search page. Two launcher activities are
 * registered before the Launcher activity is built. A vertical drag is then dispatched to the drag
 * layer, and the tests assert which LauncherState results and whether searchContainer is shown.
 * After text is typed into the page's edit field, the main looper is pumped until the results view
 * turns visible. Leaving the page with back must restore the home state and empty the query.
 */
package com.android.launcher3.appsearch

import android.content.Context
import android.content.Intent
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherApps
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.compat.LauncherAppsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppSearchPageTest {
    /**
     * Applied as a JUnit rule, so it wraps every test method in this class.
     */
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()


    private fun addApp(label: String, pkg: String) {
        val context = RuntimeEnvironment.getApplication()
        // The activity class name comes from the package, e.g. org.example.camera gets
        // org.example.camera.Main.
        testsupport.addLauncherActivity(context, pkg, "$pkg.Main", label)
    }

    /**
     * Polls check for at most about 10 s of wall-clock time. Each round sleeps 20 ms of real time
     * so background threads can progress, then advances the paused main looper by 50 ms. On
     * timeout it returns without failing, so callers assert afterwards.
     */
    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun launcherWithApps(): Launcher {
        addApp("Calculator", "org.example.calculator")
        addApp("Camera", "org.example.camera")
        // setup() drives the activity through create, start and resume; the wait that follows
        // lasts until the workspace has at least one page.
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        idleUntil { launcher.workspace.pageCount > 0 }
        return launcher
    }

    /** A vertical drag over the home pages, from 300 px down by dy in steps. */
    private fun swipe(launcher: Launcher, dy: Float) {
        val root = launcher.dragLayer
        // All events share this down time: the moves come 30 ms apart and the up comes 600 ms
        // after the down.
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 300f, 0))
        for (i in 1..10) {
            // Each step moves y by a tenth of dy. With dy = 200, step 3 lands at 300 + 60 = 360
            // and step 10 at 500, where the up event also lands.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30L, MotionEvent.ACTION_MOVE, 200f, 300f + dy * i / 10, 0))
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600L, MotionEvent.ACTION_UP, 200f, 300f + dy, 0))
        // Advancing the looper a full second lets the state transition started by the gesture
        // settle before callers check the state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aSwipeDownOnTheHomePagesOpensTheSearchPageAndTypingShowsTheResults() {
        val launcher = launcherWithApps()
        val page = launcher.searchContainer
        assertEquals(View.INVISIBLE, page.visibility)

        // A pull of a fifth of the screen height, e.g. 400 px on a 2000 px tall profile, is
        // expected to go past the threshold into SEARCH.
        swipe(launcher, launcher.deviceProfile.heightPx * 0.2f)
        assertTrue(launcher.isInState(LauncherState.SEARCH))
        assertEquals(View.VISIBLE, page.visibility)
        assertTrue(page.isSearchActive)

        page.searchEditText.setText("calc")
        // Results can arrive after setText returns, so the looper is pumped until the results
        // container becomes visible.
        idleUntil { page.resultsOverScroll.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page.resultsOverScroll.visibility)
    }

    @Test
    fun aShortPullFallsBackToTheHomePages() {
        val launcher = launcherWithApps()
        // A twentieth of the height (100 px on a 2000 px profile) is expected to fall short, so
        // the state returns to HOME and the page stays hidden.
        swipe(launcher, launcher.deviceProfile.heightPx * 0.05f)
        assertTrue(launcher.isInState(LauncherState.HOME))
        assertEquals(View.INVISIBLE, launcher.searchContainer.visibility)
    }

    @Test
    fun leavingTheSearchPageClearsTheQueryAndHidesIt() {
        val launcher = launcherWithApps()
        val page = launcher.searchContainer
        // Enters the state directly instead of by gesture; the looper is then advanced so the
        // transition completes before typing.
        launcher.stateManager.goToState(LauncherState.SEARCH)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.searchEditText.setText("cam")

        launcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(launcher.isInState(LauncherState.HOME))
        assertEquals(View.INVISIBLE, page.visibility)
        // Leaving the page must empty the query as well as hide the page.
        assertEquals("", page.searchEditText.text.toString())
    }
}
