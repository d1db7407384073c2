/*
 * Runs a two-second timer from end to end. It is saved in the clock repository, and
 * TimerIntents.startTimer queues a start of TimerService. The test starts that service with the
 * captured intent and waits for the Running state. It then advances the main looper three seconds
 * and waits for Idle and one notification. The await helper runs a suspend block on Dispatchers.IO
 * and keeps idling the main looper until the block completes, so any main-thread work the block
 * waits for can run.
 */
package com.lanrivio.clockios.lib.timer

import android.app.NotificationManager
import android.content.Context
import app.clock.util.FreshProcess
import app.clock.util.getClockRepository
import app.timer.intent.TimerIntents
import com.lanrivio.clockios.lib.timer.models.Timer
import com.lanrivio.clockios.lib.timer.models.TimerState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/** A started timer counts down in TimerService, then goes back to Idle and rings with a notification. */
@RunWith(RobolectricTestRunner::class)
class TimerServiceTest {
    @get:Rule val fresh = FreshProcess()
    private val context = RuntimeEnvironment.getApplication()

    private fun <T> await(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        // A plain runBlocking would not idle the looper, so idling inside this wait lets a block
        // that needs the main thread finish. The final runBlocking only collects a result that is
        // already complete.
        while (!result.isCompleted) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        return runBlocking { result.await() }
    }

    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    }

    @Test
    fun aStartedTimerFinishesBackToIdleWithItsNotification() {
        val id = await { context.getClockRepository().saveTimer(Timer(seconds = 2, label = "Tea")) }.toInt()
        TimerIntents.startTimer(context, id)
        val intent = shadowOf(context).nextStartedService
        assertEquals(TimerService::class.java.name, intent.component!!.className)

        // The service is built with the same intent startTimer sent, because Robolectric records
        // started services but does not run them.
        Robolectric.buildService(TimerService::class.java, intent).create().startCommand(0, 1)
        idleUntil { await { context.getClockRepository().getTimer(id) }?.state is TimerState.Running }
        // Three seconds of looper time cover the two-second countdown with a second to spare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        idleUntil { notifications.getNotification(id) != null && await { context.getClockRepository().getTimer(id) }?.state == TimerState.Idle }
        assertEquals(TimerState.Idle, await { context.getClockRepository().getTimer(id) }!!.state)
        assertEquals(1, notifications.allNotifications.size)
    }
}
