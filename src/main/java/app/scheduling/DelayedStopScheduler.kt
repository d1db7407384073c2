/*
 * Keeps one pending stop runnable per token and posts it to the RunnableScheduler after
 * timeoutMillis, which is 90 minutes (5,400,000 ms) by default. cancel removes the runnable and
 * unschedules it.
 */
package app.scheduling

import androidx.work.impl.A_2
import androidx.work.impl.N_2
import app.work.RunnableScheduler
import java.util.concurrent.TimeUnit

class DelayedStopScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: N_2,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90),
) {
    /**
     * Scheduling a token again replaces its entry, so cancel reaches only the latest runnable. A
     * runnable that has already run stays here until cancel is called.
     */
    private val pendingStops = LinkedHashMap<A_2, Runnable>()
    private val lock = Any()

    // Stops the work once the timeout elapses, unless cancel() is called first.
    fun schedule(token: A_2) {
        val stopRunnable = Runnable { stopWork(token) }
        synchronized(lock) {
            pendingStops[token] = stopRunnable
        }
        runnableScheduler.schedule(timeoutMillis, stopRunnable)
    }

    fun cancel(token: A_2) {
        val runnable = synchronized(lock) { pendingStops.remove(token) }
        if (runnable != null) {
            runnableScheduler.cancel(runnable)
        }
    }

    private fun stopWork(token: A_2) {
        launcher.d(token, 3)
    }
}
