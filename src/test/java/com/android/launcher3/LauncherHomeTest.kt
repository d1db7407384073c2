package com.android.launcher3

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    @Test
    fun homeScreenOpensAtHomeAndBackLeavesSearch() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertTrue(launcher.isInState(LauncherState.HOME))
        assertSame(launcher, Launcher.getLauncher(launcher))

        launcher.stateManager.goToState(LauncherState.SEARCH)
        assertTrue(launcher.isInState(LauncherState.SEARCH))
        launcher.onBackPressed()
        assertTrue(launcher.isInState(LauncherState.HOME))
    }

    @Test
    fun anAppIconStartsItsAppInANewTaskAndAMissingAppOnlyShowsAToast() {
        val launcher = Robolectric.buildActivity(Launcher::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        shadowOf(launcher.application).checkActivities(true)
        val own = Intent(launcher, Launcher::class.java)
        assertTrue(launcher.startActivitySafely(null, own, null))
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(Launcher::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        assertFalse(launcher.startActivitySafely(null, Intent().setClassName("org.example.gone", "org.example.gone.Main"), null))
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast())
    }
}
