/*
 * Opens the Launcher activity in Robolectric for each test and checks home-screen behaviour: state
 * changes between HOME, SEARCH and LIBRARY, starting activities from icons, the page indicator and
 * workspace paging once pages are filled, and capturing the scrim from the wallpaper view. Where
 * pages come from apps registered through testsupport, the tests poll with a 10 second limit,
 * sleeping and idling the main looper, because the workspace is filled after the activity is set
 * up.
 */
package com.android.launcher3

import android.content.Context
import android.content.Intent
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherApps
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Process
import android.widget.FrameLayout
import com.android.launcher3.compat.LauncherAppsCompat
import com.pritebex.fastlauncher.views.captureScrim
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherHomeTest {
    @get:org.junit.Rule
    val storage = testsupport.DeviceStorage()

    @Test
    fun homeScreenOpensAtHomeAndBackLeavesSearch() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertTrue(launcher.isInState(LauncherState.HOME))
        // getLauncher on the activity's own context gives back that same instance.
        assertSame(launcher, Launcher.getLauncher(launcher))

        launcher.stateManager.goToState(LauncherState.SEARCH)
        assertTrue(launcher.isInState(LauncherState.SEARCH))
        launcher.onBackPressed()
        assertTrue(launcher.isInState(LauncherState.HOME))
    }

    @Test
    fun askingAgainForTheStateBeingAnimatedToStillCompletesTheChange() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val completed = mutableListOf<LauncherState>()
        launcher.stateManager.addStateListener(object : StateManager.StateListener {
            override fun onStateTransitionComplete(finalState: LauncherState) { completed.add(finalState) }
        })
        launcher.stateManager.goToState(LauncherState.LIBRARY)
        // The second request names the state the first is still moving to; the listener must still
        // see exactly one completion, for LIBRARY.
        launcher.stateManager.goToState(LauncherState.LIBRARY)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(listOf(LauncherState.LIBRARY), completed)
    }

    @Test
    fun anAppIconStartsItsAppInANewTaskAndAMissingAppOnlyShowsAToast() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // With activity checks on, an intent that no installed activity resolves makes
        // startActivity throw instead of being recorded, which the missing-app case below relies
        // on.
        shadowOf(launcher.application).checkActivities(true)
        val own = Intent(launcher, Launcher::class.java)
        assertTrue(launcher.startActivitySafely(null, own, null))
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(Launcher::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // The package is not registered, so the start fails: startActivitySafely returns false and
        // shows the activity_not_found toast.
        assertFalse(launcher.startActivitySafely(null, Intent().setClassName("org.example.gone", "org.example.gone.Main"), null))
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePageDotsCountTheHomePagesAboveTheNavigationBar() {
        val context = RuntimeEnvironment.getApplication()
        testsupport.addLauncherActivity(context, "org.example.camera", "org.example.camera.Main", "Camera")

        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // The page count is polled because the workspace is filled after setup.
        while (launcher.workspace.pageCount == 0 && System.currentTimeMillis() < deadline) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        val dots = launcher.pageIndicator.indicator
        assertEquals(1, launcher.workspace.pageCount)
        assertEquals(1, dots.dotCount)
        assertEquals(0, dots.currentPosition)
        // The indicator's bottom margin comes from the device profile.
        assertEquals(launcher.deviceProfile.pageIndicatorBottomMargin, (launcher.pageIndicator.layoutParams as FrameLayout.LayoutParams).bottomMargin)
    }

    @Test
    fun aForwardFlingFromPastHalfOfTheFirstOfTwoPagesStaysOnTheHomePages() {
        val context = RuntimeEnvironment.getApplication()
        // A phone's page holds 4 × 6 apps, so 25 apps fill two pages.
        for (i in 1..25) testsupport.addLauncherActivity(context, "org.example.app$i", "org.example.app$i.Main", "App $i")
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val workspace = launcher.workspace
        val deadline = System.currentTimeMillis() + 10_000
        while (workspace.pageCount < 2 && System.currentTimeMillis() < deadline) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertEquals(2, workspace.pageCount)

        // Six tenths of a page width puts the scroll past the middle of the first page; a positive
        // velocity of 2000 flings forward.
        workspace.scrollTo(workspace.width * 6 / 10, 0)
        workspace.fling(2000)
        // The fling leaves the first page for the second; the App Library opens only on a fling on from the last page.
        assertTrue(launcher.isInState(LauncherState.HOME))
    }

    @Test
    fun aWallpaperOfTheScreensSizeStaysDrawableAfterThePanelsReadIt() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val scrim = launcher.mScrimView
        // copy with isMutable false gives an immutable bitmap of the scrim's size to serve as the
        // wallpaper.
        val wallpaper = Bitmap.createBitmap(scrim.width, scrim.height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false)
        scrim.wallpaperView.setImageDrawable(BitmapDrawable(launcher.resources, wallpaper))
        // wallpaperBitmap is cleared so only the drawable set above holds the picture during the
        // capture.
        scrim.wallpaperBitmap = null
        assertNotNull(scrim.captureScrim())
        // The capture must not recycle the bitmap the wallpaper view still draws.
        assertFalse(wallpaper.isRecycled)
    }
}
