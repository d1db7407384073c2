package ads.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import tech.jalvalor.core_sdk.core.TaskExecutor

internal object AdRequestTracker {
    /**
     * Keys are request ids parsed as Long and treated as epoch milliseconds by the cleanup. Values
     * are always true.
     */
    val adRequestedIdMap = ConcurrentHashMap<Long, Boolean>()

    fun startCleanupTask() {
        TaskExecutor.runBackgroundTask {
            removeExpiredRequests()
        }
    }


    /**
     * Returns true if the id was already tracked. Otherwise it records the id and returns false. A
     * non-numeric id returns false and is never recorded.
     */
    fun checkAndMarkAdRequested(adRequestId: String): Boolean {
        // Every check schedules a background cleanup, so expired ids drop out without a separate
        // timer.
        startCleanupTask()
        return runCatching {
            val id = adRequestId.toLongOrNull() ?: return false
            adRequestedIdMap.putIfAbsent(id, true) != null
        }.getOrElse {
            ErrorReporter.reportErrorLog(
                it.stackTraceToString(), "IS_AD_REQUESTED_OUTSIDE_EXCEPTION"
            )
            // When an exception is reported, the id counts as not yet requested.
            false
        }
    }

    /**
     * Removes expired Ad Request ids.
     * Request ids are numeric and compared against the current time minus the
     * configured time to live (in minutes); ids at or below that cutoff are removed.
     */
    fun removeExpiredRequests() {
        runCatching {
            val now = System.currentTimeMillis()
            // config.ao is in minutes. For example, ao = 30 gives a cutoff of now minus 1,800,000
            // ms.
            val cutoffTime = now - TimeUnit.MINUTES.toMillis(AdCacheManager.config.ao.toLong())
            adRequestedIdMap.entries.removeAll(ExpiredKeyPredicate(cutoffTime))
        }.getOrElse {
            ErrorReporter.reportErrorLog(
                it.stackTraceToString(),
                "CLEAR_AD_REQUESTED_EXCEPTION"
            )
        }
    }

    /**
     * Checks if an Ad Request id is present in the tracking map.
     * A cleanup of expired ids is scheduled in the background before the check.
     *
     * @param adRequestId The request ID to check, as a string.
     * @return `true` if the ad request id is tracked, `false` otherwise.
     */
    fun isAdRequested(adRequestId: String): Boolean {
        startCleanupTask()
        return runCatching {
            val id = adRequestId.toLongOrNull() ?: return false
            return adRequestedIdMap.containsKey(id)
        }.getOrElse {
            ErrorReporter.reportErrorLog(
                it.stackTraceToString(), "IS_AD_REQUESTED_OUTSIDE_EXCEPTION"
            )
            false
        }
    }
}
