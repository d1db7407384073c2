/*
 * Starts the weather splash and advances the main looper while waiting up to 20 real seconds for
 * it to finish. It then checks how the weather screen was launched.
 */
package com.pritebex.fastlauncher.feature.weather

import android.content.Intent
import android.os.Looper
import com.lanrivio.weather.WeatherInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The weather widgets' tap target: after its ad step it opens the weather screen as the root of a new task. */
@RunWith(RobolectricTestRunner::class)
class SplashWeatherDetailActivityTest {
    @Test
    fun opensTheWeatherScreenInAFreshTask() {
        val splash = Robolectric.buildActivity(SplashWeatherDetailActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass advances the looper 200 ms and sleeps 5 ms of real time.
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(5) }
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WeatherInfoActivity::class.java.name, next.component!!.className)
        // The match is exact, so any flag besides these two fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
    }
}
