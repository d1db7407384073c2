/*
 * Taps an IOSSwitchView's track twice without idling, then lets animations run and checks the
 * checked state and the thumb position.
 */
package com.lanrivio.common.viewlib.view

import android.os.Looper
import android.view.View
import com.pritebex.fastlauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IOSSwitchViewTest {
    @Test
    fun aSecondTapBeforeTheThumbMovesLeavesTheThumbOnTheUncheckedSide() {
        val switch = IOSSwitchView(RuntimeEnvironment.getApplication(), null)
        val track = switch.requireViewById<View>(R.id.track)
        track.performClick()
        // The looper has not run between the taps, so the second one lands before the first
        // animation starts.
        track.performClick()
        // One second lets any running thumb animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(switch.checked)
        assertEquals(0f, switch.requireViewById<View>(R.id.thumb).translationX)
    }
}
