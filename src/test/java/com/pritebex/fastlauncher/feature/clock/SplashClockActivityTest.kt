/*
 * Starts the clock splash with a SHOW_TIMERS intent and turns the main looper until the splash
 * finishes. It then checks which activity and tab the splash launched.
 */
package com.pritebex.fastlauncher.feature.clock

import android.content.Intent
import android.os.Looper
import com.lanrivio.clockios.lib.ClockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The clock icon's splash: after its ad step it opens the clock on the tab that the system intent asks for. */
@RunWith(RobolectricTestRunner::class)
class SplashClockActivityTest {
    @Test
    fun showTimersOpensTheClockOnTheTimerTab() {
        val context = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashClockActivity::class.java,
            Intent("android.intent.action.SHOW_TIMERS").setClass(context, SplashClockActivity::class.java)).setup().get()
        // A wall-clock limit of 20 seconds caps the wait.
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass moves the main looper 200 ms ahead, then sleeps 5 ms of real time for work
        // running off the main thread.
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(5) }
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ClockActivity::class.java.name, next.component!!.className)
        // The default of -1 makes a missing extra fail, instead of passing as tab 0.
        assertEquals(0, next.getIntExtra("tab_extra", -1))
    }
}
