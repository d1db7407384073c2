package ads.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import tech.jalvalor.core_sdk.core.TaskExecutor

/**
 * A utility object for tracking ad requests and managing their returned status.
 *
 * This object is responsible for maintaining a collection of ad request IDs that have been
 * processed and provides utility methods for marking, checking, and cleaning up tracked ad request IDs.
 *
 * Entries whose ID is older than the configured expiry window are removed in the background.
 */
object AdReturnedTracker {

    /**
     * A thread-safe map to store ad request IDs and their processed status.
     * The `Boolean` value indicates whether the ad ID has been marked as processed.
     */
    val adReturnedIdMap = ConcurrentHashMap<Long, Boolean>()

    /**
     * Schedules a background task to clean up expired ad request IDs.
     */
    fun scheduleCleanup() {
        // The sweep runs as a background task, so the caller does not run clearExpiredReturnedIds
        // itself.
        TaskExecutor.runBackgroundTask {
            clearExpiredReturnedIds()
        }
    }

    /**
     * Marks the specified ad request ID as processed.
     *
     * @param adRequestId The unique identifier of the ad request to mark as processed.
     * @return `true` if the ad request ID was already marked as processed, otherwise `false`.
     */
    fun markAdReturned(adRequestId: String): Boolean {
        // Every mark triggers a sweep, so the map is pruned as it is used.
        scheduleCleanup()
        return try {
            // IDs that don't parse as a Long are never stored and report false. For example, "123"
            // is tracked as 123, but "abc" is not tracked at all.
            val longId = adRequestId.toLongOrNull() ?: return false
            // Returns true only if the ID was already present. A first mark stores the ID and
            // returns false.
            adReturnedIdMap.putIfAbsent(longId, true) != null
        } catch (t: Throwable) {
            val stackTrace = t.stackTraceToString()
            ErrorReporter.reportErrorLog(
                stackTrace, "GET_AND_SET IS_AD_RETURNED_EXCEPTION"
            )

            // On any failure, the error is reported and the ID is treated as not yet returned.
            false
        }
    }

    /**
     * Clears expired ad request IDs from the tracking map.
     */
    fun clearExpiredReturnedIds() {
        try {
            // For example, with ao = 30 the threshold is now minus 1,800,000 ms.
            val expiryThreshold =
                System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(AdCacheManager.config.ao.toLong())
            adReturnedIdMap.entries.removeAll(ExpiredKeyPredicate(expiryThreshold))
        } catch (t: Throwable) {
            val stackTrace = t.stackTraceToString()
            ErrorReporter.reportErrorLog(
                stackTrace, "CLEAR_AD_RETURNED_EXCEPTION"
            )
        }
    }

    /**
     * Checks if the specified ad request ID has already been processed.
     *
     * @param adRequestId The unique identifier of the ad request to check.
     * @return `true` if the ad request ID has been marked as processed, otherwise `false`.
     */
    fun isAdReturned(adRequestId: String): Boolean {
        // Checking also triggers a sweep, just as marking does.
        scheduleCleanup()
        return try {
            // A non-numeric ID counts as not returned.
            val longId = adRequestId.toLongOrNull() ?: return false
            adReturnedIdMap.containsKey(longId)
        } catch (t: Throwable) {

            val stackTrace = t.stackTraceToString()
            ErrorReporter.reportErrorLog(
                stackTrace,
                "IS_AD_RETURNED_EXCEPTION",
            )

            false
        }
    }
}
