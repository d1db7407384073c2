package tech.jalvalor.core_sdk.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

object TaskExecutor {

    /**
     * Falls back to 4 threads' worth of sizing when the reported count is not positive or the call
     * throws.
     */
    private val CORES = try {
        Runtime.getRuntime().availableProcessors().takeIf { it > 0 } ?: 4
    } catch (_: Throwable) {
        4
    }

    /**
     * Twice the core count, capped at 8: 2 cores give 4 threads, 6 cores give 8.
     */
    private val backgroundExecutor: ExecutorService =
        Executors.newFixedThreadPool(min(8, CORES * 2))

    /**
     * One thread, so user-data tasks run one at a time in submission order.
     */
    private val userDataExecutor: ExecutorService =
        Executors.newSingleThreadExecutor()

    internal val scheduler: ScheduledExecutorService =
        Executors.newScheduledThreadPool(min(8, CORES * 2))

    private val mainHandler = Handler(Looper.getMainLooper())



    fun runBackgroundTask(task: Runnable) {
        try {
            backgroundExecutor.submit(task)
        } catch (_: Throwable) {
        }
    }

    fun runBackgroundTaskWithDelay(task: Runnable, delay: Long) {
        try {
            // The scheduler thread only waits out the delay; the task itself runs on the
            // background pool.
            scheduler.schedule(
                { runBackgroundTask(task)},
                delay, TimeUnit.MILLISECONDS
            )
        } catch (_: Throwable) {
        }
    }

    fun runOnMainThread(task: Runnable) {
        try {
            // Already on the main thread, the task runs at once instead of being queued.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        } catch (_: Throwable) {
        }
    }

    fun runOnMainThreadWithDelayed(task: Runnable, timeDelay: Long) {
        try {
            mainHandler.postDelayed(task, timeDelay)
        } catch (_: Throwable) {
        }
    }

    fun runRepeatingTaskUntil(
        initialDelay: Long,
        period: Long,
        unit: TimeUnit,
        maxAttempts: Int,
        condition: () -> Boolean,
        task: (Int) -> Unit,
        onComplete: ((Int) -> Unit)? = null
    ): ScheduledFuture<*>? {
        var attempts = 0
        var future: ScheduledFuture<*>? = null
        val completed = AtomicBoolean(false)

        try {
            // The condition is checked before each run; with maxAttempts 3 the task gets 1, 2, 3,
            // then the next tick cancels and reports 3.
            future = scheduler.scheduleWithFixedDelay({
                try {
                    if (completed.get()) {
                        future?.cancel(false)
                        return@scheduleWithFixedDelay
                    }
                    val finished = condition()
                    if (finished || attempts >= maxAttempts) {
                        completed.set(true)
                        future?.cancel(false)
                        onComplete?.invoke(attempts)
                    } else {
                        attempts++
                        task(attempts)
                    }
                } catch (_: Throwable) { }
            }, initialDelay, period, unit)
            if (completed.get()) future?.cancel(false)
        } catch (_: Throwable) {
        }

        return future
    }

    fun runScheduledTask(task: Runnable, delay: Long, unit: TimeUnit) {
        try {
            scheduler.schedule(task, delay, unit)
        } catch (_: Throwable) {
        }
    }

    fun runUserDataTask(task: Runnable) {
        try {
            userDataExecutor.submit(task)
        } catch (_: Throwable) { }
    }

    /**
     * After this, submits are rejected and silently dropped; the executors cannot be restarted.
     */
    internal fun shutdownAll() {
        try {
            backgroundExecutor.shutdownNow()
            userDataExecutor.shutdownNow()
            scheduler.shutdownNow()
        } catch (_: Throwable) {
        }
    }
}
