/*
 * Drives the small clock widget with cities saved in a ClockRepository for widget id 9. It checks
 * the hour hand's rotation against the current time in that city's zone. Repository writes are
 * awaited while the main looper runs. The hand is polled until it matches, because the widget
 * updates through posted work. Saving a new city for the same id must make the attached widget
 * follow without being rebuilt.
 */
package com.pritebex.fastlauncher.widget.clock

import android.app.Activity
import android.os.Looper
import android.view.View
import com.android.launcher3.LauncherWidgetInfo
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.feature.clock.ClockItem
import com.pritebex.fastlauncher.feature.clock.ClockRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/** The small clock widget turns its hands to the time of its saved city, and follows a newly picked city. */
@RunWith(RobolectricTestRunner::class)
class ClockSmallWidgetViewTest {
    /**
     * Runs the suspend block on IO while advancing the main looper 20 ms at a time, so main-thread
     * work the block depends on can run. It then returns the result or rethrows the failure.
     */
    private fun <T> await(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }
        return runBlocking { result.await() }
    }

    /**
     * Polls for up to 10 seconds, advancing the looper 50 ms each turn. The expected angle is
     * recomputed on each try, so a minute passing does not fail a correct hand.
     */
    private fun showsHourOf(hand: View, zone: String): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        fun matches(): Boolean {
            val now = Calendar.getInstance(TimeZone.getTimeZone(zone))
            // On a 12-hour dial the hand turns 30° per hour and 0.5° per minute. At 3:20 that is
            // 90 + 10 = 100°, and the 1° tolerance absorbs small drift.
            return abs(hand.rotation - (now.get(Calendar.HOUR) * 30f + now.get(Calendar.MINUTE) * 0.5f)) < 1f
        }
        while (!matches() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }
        return matches()
    }

    @Test
    fun theHourHandShowsTheSavedCitysTimeAndFollowsANewPick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clocks = ClockRepository(activity.applicationContext)
        // The data is saved under the key "9" while the widget is given the numeric id 9, so the
        // widget must turn its id into that key.
        await { clocks.saveWidgetData("9", listOf(ClockItem("Japan", "Asia/Tokyo", "Tokyo"))) }
        val widget = ClockSmallWidgetView(activity, null).apply { widgetInfo = LauncherWidgetInfo().apply { id = 9 } }
        activity.setContentView(widget)
        val hour = widget.findViewById<View>(R.id.hour_handle)!!

        assertTrue(showsHourOf(hour, "Asia/Tokyo"))

        // Same widget id with a new list: the attached view must pick up the change on its own.
        await { clocks.saveWidgetData("9", listOf(ClockItem("USA", "America/New_York", "New York"))) }
        assertTrue(showsHourOf(hour, "America/New_York"))
    }
}
