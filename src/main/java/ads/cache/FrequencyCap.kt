/*
 * Keeps per-ad-unit show timestamps in a shared store and uses them to decide whether a load may
 * run. updateFrequencyCap appends the current time under a lock. The two checks first drop
 * timestamps older than the unit's window, then compare the remaining count with the cap. A
 * negative cap disables capping, and a failure inside a check is reported and treated as not
 * capped.
 */
package ads.cache

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.FreqCap
import tech.jalvalor.core_sdk.core.FreqCapEntry
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.TaskExecutor

internal object FrequencyCap {
    /**
     * Volatile, so every thread sees a newly assigned store.
     */
    @Volatile
    var store: FreqCap = FreqCap()

    fun updateFrequencyCap(freqCap: Int, adUnitId: String) {
        if (freqCap < 0) return
        try {
            val now = System.currentTimeMillis()
            synchronized(this) {
                // Only the first entry with this id is used, and a unit without one gets a new
                // entry seeded with now, so this method never adds a second entry for an id.
                val entry = store.entries.backing.firstOrNull { it.adUnitId == adUnitId }
                if (entry != null) {
                    entry.timestamps.backing.add(now)
                } else {
                    store.entries.backing.add(FreqCapEntry(adUnitId, ConcurrentQueueCollection(ConcurrentLinkedQueue(listOf(now)))))
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "UPDATE_FREQ_CAP_EXCEPTION")
        }
    }

    fun checkFrequencyCap(
        adUnitInfo: AdUnitInfo,
        isCacheCall: Boolean,
        isAdRequestInitiated: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        cacheFunc: () -> Unit,
        func: () -> Unit
    ) {
        var funcInvoked = false
        try {
            if (adUnitInfo.freqCap < 0) {
                funcInvoked = true
                func.invoke()
                return
            }
            val now = System.currentTimeMillis()
            // Converts the window to milliseconds as a Long: 3600 seconds gives 3,600,000 ms.
            val freqCappingWindowMillis = adUnitInfo.freqCapWindowSeconds * 1000L
            val entry = store.entries.backing.firstOrNull { it.adUnitId == adUnitInfo.adUnitId }
            // Expired timestamps are removed from the stored entry itself, so the pruning carries
            // over to later calls.
            entry?.timestamps?.removeAll { (it as Long) < now - freqCappingWindowMillis }
            // With no entry the count is 0, so a cap of 0 blocks every load, while a cap of 1 lets
            // the first load through.
            if ((entry?.timestamps?.backing?.size ?: 0) >= adUnitInfo.freqCap) {
                val latestTimestamp = entry?.timestamps?.maxOfOrNull { it as Long } ?: now
                // Measured from the newest timestamp: with a 60,000 ms window and the newest show
                // 10,000 ms ago, the delay is 50,000 ms.
                val delay = freqCappingWindowMillis - (now - latestTimestamp)
                if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) {
                    // compareAndSet schedules at most one delayed retry per flag. The task clears
                    // the flag before it calls cacheFunc.
                    if (isAdRequestInitiated.compareAndSet(false, true)){
                        TaskExecutor.runBackgroundTaskWithDelay({
                            isAdRequestInitiated.set(false)
                            cacheFunc.invoke()
                        }, delay)
                    }
                }
                // For cache calls, the caller is still told that loading completed even though
                // func was skipped.
                if (isCacheCall) onAdLoadCompleted.invoke()
                return
            }
            funcInvoked = true
            func.invoke()
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "CHECK_FREQ_CAP_EXCEPTION")
            // Errors fail open: the normal path still runs after reporting, unless it already ran.
            if (!funcInvoked) func.invoke()
        }
    }

    fun isInHouseFrequencyCapped(inHouseInfo: InHouseBidItem): Boolean {
        if (inHouseInfo.freqCap < 0) return false
        try {
            val now = System.currentTimeMillis()
            val cappingWindowMillis = inHouseInfo.freqCapWindowSeconds * 1000L
            val entry = store.entries.backing.firstOrNull { it.adUnitId == inHouseInfo.id }
            entry?.timestamps?.removeAll { (it as Long) < now - cappingWindowMillis }

            val currentCount = entry?.timestamps?.backing?.size ?: 0
            return currentCount >= inHouseInfo.freqCap
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "CHECK_IN_HOUSE_FREQ_CAP_EXCEPTION")
            return false
        }
    }
}
