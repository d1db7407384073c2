package com.android.launcher3

import android.content.Intent
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
}
