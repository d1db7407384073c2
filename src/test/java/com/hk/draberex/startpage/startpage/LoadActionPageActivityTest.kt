/*
 * Drives LoadActionPageActivity through its extras: EXTRA_MAX_DELAY sets the hold in milliseconds,
 * and EXTRA_NEXT_INTENT names the screen to open, here ClockActivity.
 */
package com.hk.draberex.startpage.startpage

import android.content.Intent
import android.os.Looper
import com.lanrivio.clockios.lib.ClockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The "preparing" page between onboarding and the next screen: it holds for its delay while the start ads load, then opens the next screen. */
@RunWith(RobolectricTestRunner::class)
class LoadActionPageActivityTest {
    @Test
    fun thePageHoldsForItsDelayThenOpensTheNextScreen() {
        val context = RuntimeEnvironment.getApplication()
        val next = Intent(context, ClockActivity::class.java)
        val page = Robolectric.buildActivity(LoadActionPageActivity::class.java, Intent(context, LoadActionPageActivity::class.java)
            .putExtra(LoadActionPageActivity.EXTRA_MAX_DELAY, 1_000L).putExtra(LoadActionPageActivity.EXTRA_NEXT_INTENT, next)).setup().get()

        // Back is pressed during the hold. At 500 ms of a 1,000 ms delay the page has neither
        // finished nor started anything, so back does not end the hold early.
        page.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(page.isFinishing)
        assertNull(shadowOf(page).peekNextStartedActivity())

        // The loop advances the looper 100 ms at a time and sleeps 5 ms between steps so other
        // threads can progress. It gives up after 10 seconds of real time, leaving the assertions
        // below to report a timeout as a failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (!page.isFinishing && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        assertTrue(page.isFinishing)
        assertEquals(ClockActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
