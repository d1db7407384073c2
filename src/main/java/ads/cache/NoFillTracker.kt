/*
 * Counts no-fill results in memory for each SSP name and ad unit id. incrementNoFill raises a
 * count, consumeNoFill checks it against adUnitInfo.cap and resets it when the threshold is
 * reached, and clearNoFill drops the entry. Every method does nothing unless cap is non-zero and
 * the SSP name appears in NoFillConfig.sspNames, and each one reports exceptions through
 * ErrorReporter instead of throwing them.
 */
package ads.cache

import java.util.concurrent.ConcurrentHashMap
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.TaskExecutor

object NoFillTracker {
    /**
     * Outer key is the SSP name, inner key the ad unit id, and the value the no-fill count.
     */
    val noFillCounts = ConcurrentHashMap<String, ConcurrentHashMap<String, Int>>()

    fun clearNoFillAsync(adUnitInfo: AdUnitInfo, sspName: String) {
        // Same as clearNoFill, but runs on TaskExecutor's background task.
        TaskExecutor.runBackgroundTask {
            clearNoFill(adUnitInfo, sspName)
        }
    }

    fun clearNoFill(adUnitInfo: AdUnitInfo, sspName: String) {
        try {
            if (adUnitInfo.cap != 0 && NoFillConfig.sspNames.contains(sspName)) {
                noFillCounts[sspName]?.remove(adUnitInfo.adUnitId)
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "CLEAR_NO_FILL_EXCEPTION")
        }
    }

    fun incrementNoFill(adUnitInfo: AdUnitInfo, sspName: String) {
        try {
            if (adUnitInfo.cap != 0 && NoFillConfig.sspNames.contains(sspName)) {
                noFillCounts.getOrPut(sspName) {
                    ConcurrentHashMap()
                }.apply {
                    // A missing entry counts as 0, so the first no-fill stores 1.
                    put(adUnitInfo.adUnitId, (this[adUnitInfo.adUnitId] ?: 0) + 1)
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "INCREMENT_NO_FILL_EXCEPTION")
        }
    }

    /**
     * Returns true and resets the count when the threshold is reached. With cap 3, a count of 3
     * becomes 0 and the call returns true, while a count of 2 stays unchanged and the call returns
     * false. A missing entry, a zero count, or a gate that is not met also gives false.
     */
    fun consumeNoFill(adUnitInfo: AdUnitInfo, sspName: String): Boolean {
        try {
            if (adUnitInfo.cap != 0 && NoFillConfig.sspNames.contains(sspName)) {
                noFillCounts[sspName]?.let {
                    it[adUnitInfo.adUnitId]?.let { count ->
                        if (count == 0) {
                            return false
                        } else if (count >= adUnitInfo.cap && adUnitInfo.cap > -1) {
                            it[adUnitInfo.adUnitId] = 0
                            return true
                        } else if (count > adUnitInfo.cap && adUnitInfo.cap <= -1) {
                            if (count > 0) {
                                it[adUnitInfo.adUnitId] = -1
                            } else {
                                it[adUnitInfo.adUnitId] = (it[adUnitInfo.adUnitId] ?: 0) - 1
                            }
                            return true
                        } else if (count == adUnitInfo.cap && adUnitInfo.cap <= -1) {
                            it[adUnitInfo.adUnitId] = 0
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(e.stackTraceToString(), "IS_NO_FILL_EXCEPTION")
        }
        // Reached on every false outcome, including after an exception.
        return false
    }
}
