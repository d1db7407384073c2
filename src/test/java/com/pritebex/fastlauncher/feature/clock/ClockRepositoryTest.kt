/*
 * Checks three things about ClockRepository: its first load, the broadcast that follows a save,
 * and that a fresh instance reads the saved data back. Each repository call goes through await,
 * which keeps the Robolectric main looper turning while the call works on an IO thread.
 */
package com.pritebex.fastlauncher.feature.clock

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import java.util.TimeZone
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ClockRepositoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Runs off the main thread while the main looper keeps turning, as the widget's coroutines do. */
    private fun <T> await(block: suspend () -> T): T {
        // The block starts on an IO thread, so work it posts to the main thread is not stuck
        // behind the waiting test.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        // Polls every 10 ms until the block finishes, running queued main-thread tasks on each
        // pass.
        while (!result.isCompleted) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        // The job is already complete, so this returns its value at once, or rethrows what the
        // block threw.
        return runBlocking { result.await() }
    }

    @Test
    fun aNewClockWidgetStartsOnTheDeviceCityThenTheDefaultsAndASavedOrderIsBroadcastAndKept() {
        // Sets the JVM's default zone, which decides the first city. The setting stays in force
        // for the rest of the process.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val repository = ClockRepository(context)
        val first = await { repository.loadWidgetData("7") }
        assertEquals("Tokyo", first[0].cityName)
        assertEquals(listOf("Paris", "New York", "London"), first.drop(1).map { it.cityName })

        val updated = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { updated += intent.getStringExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) }
        }, IntentFilter("CLOCK_DATA_UPDATE_ACTION"))
        await { repository.saveWidgetData("7", first.reversed()) }
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, so they
        // arrive only after this idle.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<String?>("7"), updated)
        // A new instance reads the stored order back, so the check does not rest on state held by
        // the first instance.
        assertEquals(first.reversed(), await { ClockRepository(context).loadWidgetData("7") })
    }
}
