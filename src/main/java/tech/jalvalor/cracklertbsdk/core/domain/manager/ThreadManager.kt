/*
 * Spreads SDK work across a capped background pool, a single-thread queue for user data, a
 * scheduler and the Android main thread. Each entry point wraps submission in runCatching, so
 * failures and rejections are silently dropped. Delayed background work passes through the
 * scheduler, which only forwards the task to the background pool. runRepeatingTaskUntil keeps its
 * counter and stop flag in the lambda's captured state. shutdownAll stops the three executors,
 * after which submissions are ignored.
 */
package tech.jalvalor.cracklertbsdk.core.domain.manager

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object ThreadManager {
    /**
     * Falls back to 4 when the call throws or reports zero or fewer; pools then get min(4, CORES)
     * threads, for example 2 on a dual-core device.
     */
    private val CORES = runCatching { Runtime.getRuntime().availableProcessors().takeIf { it > 0 } }.getOrNull() ?: 4
    private val backgroundExecutor: ExecutorService = Executors.newFixedThreadPool(min(4, CORES))
    // Single thread, so user data tasks run one at a time in submission order
    private val userDataExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    internal val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(min(4, CORES))
    private val mainHandler = Handler(Looper.getMainLooper())
    val sdkIOScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun runBackgroundTask(task: Runnable) {
        runCatching { backgroundExecutor.submit(task) }
    }

    /**
     * Delay is in milliseconds, and the task itself runs on the background pool, not on a
     * scheduler thread.
     */
    fun runBackgroundTaskWithDelay(task: Runnable, delay: Long) {
        runCatching {
            scheduler.schedule(
                { runCatching { backgroundExecutor.submit(task) } },
                delay,
                TimeUnit.MILLISECONDS
            )
        }
    }

    fun runOnMainThread(task: Runnable) {
        runCatching {
            // Already on the main looper, the task runs inline and synchronously; otherwise it is
            // queued.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        }
    }

    fun runOnMainThreadWithDelayed(task: Runnable, timeDelay: Long) {
        runCatching {
            mainHandler.postDelayed(task, timeDelay)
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
        // Runs of a fixed-delay task never overlap, so these captured variables are changed by one
        // run at a time.
        var attempts = 0
        var done = false
        var future: ScheduledFuture<*>? = null

        // If scheduling fails, null is returned
        runCatching {
            future = scheduler.scheduleWithFixedDelay({
                // Use runCatching in case condition() or task() throws
                runCatching {
                    if (done) {
                        // future can still be null if the first run starts before the assignment,
                        // so done makes a later run cancel.
                        future?.cancel(false)
                    } else if (condition() || attempts >= maxAttempts) {
                        done = true
                        future?.cancel(false)
                        onComplete?.invoke(attempts)
                    } else {
                        attempts++
                        task(attempts)
                    }
                }
            }, initialDelay, period, unit)
        }

        return future
    }

    fun runScheduledTask(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*>? =
        runCatching { scheduler.schedule(task, delay, unit) }.getOrNull()

    fun runUserDataTask(task: Runnable) {
        runCatching { userDataExecutor.submit(task) }
    }

    /**
     * Interrupts running tasks and drops queued ones; mainHandler and sdkIOScope are left
     * untouched.
     */
    internal fun shutdownAll() {
        runCatching {
            backgroundExecutor.shutdownNow()
            userDataExecutor.shutdownNow()
            scheduler.shutdownNow()
        }
    }
}
