/*
 * Opens ClockActivity twice under the FreshProcess rule. The first time it gets tab_extra 1, shows
 * StopwatchFragment and starts TimerService. The second time it gets no extra and still shows that
 * fragment, taken from the remembered tab.
 */
package com.lanrivio.clockios.lib

import android.content.Intent
import app.clock.util.FreshProcess
import app.stopwatch.StopwatchFragment
import com.lanrivio.clockios.lib.timer.TimerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The clock opens on the tab it is asked for, starts the timer service, and opens on the last tab next time. */
@RunWith(RobolectricTestRunner::class)
class ClockActivityTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theAskedTabOpensAndTheLastTabIsRemembered() {
        val first = Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java).putExtra("tab_extra", 1)).setup()
        // Idling the main looper lets the fragment transaction and the service start finish before
        // they are checked.
        ShadowLooper.idleMainLooper()
        assertTrue(first.get().supportFragmentManager.fragments.single() is StopwatchFragment)
        assertEquals(TimerService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
        // The first activity is fully taken down before the second is built, so the second can
        // only get its tab from what was stored.
        first.pause().stop().destroy()

        val second = Robolectric.buildActivity(ClockActivity::class.java, Intent(context, ClockActivity::class.java)).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(second.get().supportFragmentManager.fragments.single() is StopwatchFragment)
        second.pause().stop().destroy()
    }
}
