/*
 * Keeps recent load timestamps per ad unit and network in freqCapLoads, keyed "adUnitId-sspName",
 * and tells whether a network has reached its load limit within its time window. recordLoad
 * appends timestamps, while isFreqCapped prunes old ones and compares the count.
 */
package ads.cache

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.RuleConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

object SspFreqCap {
    val freqCapLoads = ConcurrentHashMap<String, ConcurrentLinkedQueue<Long>>()

    fun isFreqCapped(adUnitInfo: AdUnitInfo, sspName: String): Boolean {
        return try {
            // No config means no cap, and maxLoads 0 always caps. With limit 60 and maxLoads 3,
            // three loads within the last 60 seconds cap the network.
            val ssp: RuleConfig = adUnitInfo.sspConfigs.items.find { it.sspName == sspName } ?: return false
            if (ssp.maxLoads == 0) return true
            val sspId = adUnitInfo.adUnitId + "-" + sspName
            val loads: ConcurrentLinkedQueue<Long> = freqCapLoads.get(sspId) ?: return false
            val limitTime = System.currentTimeMillis() - (ssp.limit * 1000L)
            loads.removeAll { it < limitTime }
            loads.size >= ssp.maxLoads
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(),
                "SSP_IS_FREQ_CAP_EXCEPTION"
            )
            // Any failure is reported and treated as capped.
            true
        }
    }

    fun recordLoad(adUnitInfo: AdUnitInfo, sspName: String) {
        try {
            if (adUnitInfo.sspConfigs.items.isEmpty()) return
            // Loads are recorded only for a matching config whose maxLoads and limit are both
            // non-negative.
            adUnitInfo.sspConfigs.items.firstOrNull { cfg ->
                cfg.sspName == sspName && cfg.maxLoads >= 0 && cfg.limit >= 0
            } ?: return
            val sspId = adUnitInfo.adUnitId + "-" + sspName
            freqCapLoads.getOrPut(sspId) { ConcurrentLinkedQueue() }.add(System.currentTimeMillis())
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(),
                "SSP_UPDATE_LOAD_FREQ_CAP_EXCEPTION"
            )
        }
    }
}
