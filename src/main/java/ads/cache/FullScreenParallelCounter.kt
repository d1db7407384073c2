/*
 * Keeps per-ad-request counters keyed by the request id parsed as a Long, which clearExpired
 * compares against a millisecond time cutoff. increment, getCount and reset ignore ids that are
 * not numbers, and any failure is reported to ErrorReporter and swallowed. Each getCount call also
 * schedules clearExpired in the background.
 */
package ads.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.core.TaskExecutor

public object FullScreenParallelCounter {
  public val errorCounterMap: ConcurrentHashMap<Long, AtomicInteger> = ConcurrentHashMap()

  public fun getCount(adRequestId: String): Int {
    TaskExecutor.runBackgroundTask(::clearExpired)

    return try {
      val timestamp: Long = adRequestId.toLongOrNull() ?: return 0
      return errorCounterMap[timestamp]?.get() ?: 0
    } catch (e: Throwable) {
      ErrorReporter.reportErrorLog(
        e.stackTraceToString(),
        "GET_FULL_SCREEN_PARALLEL_EXCEPTION"
      )
      0
    }
  }

  public fun clearExpired() {
    try {
      val now = System.currentTimeMillis()
      val windowMs = TimeUnit.MINUTES.toMillis(AdCacheManager.config.counterWindowMinutes.toLong())
      // Example: a 5-minute window is 300000 ms, so at now = 1000000 the cutoff handed to
      // ExpiredKeyFilter is 700000.
      val cutoff = now - windowMs
      errorCounterMap.entries.removeAll(ExpiredKeyFilter(cutoff))
    } catch (e: Throwable) {
      ErrorReporter.reportErrorLog(
        e.stackTraceToString(),
        "CLEAR_FULL_SCREEN_EXCEPTION"
      )
    }
  }

  public fun increment(adRequestId: String) {
    try {
      val timestamp: Long = adRequestId.toLongOrNull() ?: return
      // Kotlin's getOrPut on a ConcurrentMap stores through putIfAbsent, so concurrent first
      // increments end up on one shared counter.
      val counter = errorCounterMap.getOrPut(timestamp) { AtomicInteger(0) }
      counter.incrementAndGet()
    } catch (e: Throwable) {
      ErrorReporter.reportErrorLog(
        e.stackTraceToString(),
        "INC_FULL_SCREEN_PARALLEL_EXCEPTION"
      )
    }
  }

  /**
   * Counts one report for the request and tells whether it is the one that reaches target; that
   * report also resets the counter. Concurrent reports are counted one at a time, so only one of
   * them completes the batch.
   */
  @Synchronized
  public fun completesBatch(adRequestId: String, target: Int): Boolean {
    increment(adRequestId)
    // Example with target 3: the third report reads 3, returns true and removes the entry, so the
    // next report counts from 1 again.
    return (getCount(adRequestId) == target).also { if (it) reset(adRequestId) }
  }

  public fun reset(adRequestId: String) {
    try {
      val timestamp: Long = adRequestId.toLongOrNull() ?: return
      errorCounterMap.remove(timestamp)
    } catch (e: Throwable) {
      ErrorReporter.reportErrorLog(
        e.stackTraceToString(),
        "REMOVE_FULL_SCREEN_PARALLEL_EXCEPTION"
      )
    }
  }
}
