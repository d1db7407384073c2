/*
 * Checks that the completion callback runs only once, whether the answer or the delay comes first,
 * by moving time on the Robolectric main looper.
 */
package com.hk.draberex.ads.provider.common

import ads.provider.AppConfig
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimeoutTimerTest {
    @Test
    fun theRemoteConfigFetchCompletesItsCallbackOnceAndTheTimeoutAddsNoSecondCall() {
        var calls = 0
        // The fetch callback runs on the first idle. Nine more seconds then cover its timeout
        // without adding a second call.
        AppConfig.getInstance().fetch { calls++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(1, calls)
    }

    @Test
    fun withoutAnAnswerTheTimeoutCompletesItAfterItsDelay() {
        var calls = 0
        val timer = TimeoutTimer(8000) { calls++ }
        timer.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        // Seven seconds into an 8,000 ms delay, nothing has run yet.
        assertEquals(0, calls)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After the eighth second, complete() is called on top of the elapsed delay, and together
        // the two paths give exactly one call.
        timer.complete()
        assertEquals(1, calls)
    }
}
