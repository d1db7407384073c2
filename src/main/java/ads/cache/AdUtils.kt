/*
 * Holds device helpers for ad loading. getAdvertisingId runs AdIdFetcher.fetch on the IO
 * dispatcher. getSspList turns the free heap share and the active thread count into two level keys
 * by comparing them with values from AdCacheManager.config, then picks an SSP list from those
 * keys. Each step of getSspList reports its own failures to ErrorReporter and falls back instead
 * of throwing.
 */
package ads.cache

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.jalvalor.core_sdk.core.AdFormat

suspend fun Context.getAdvertisingId(): String = withContext(Dispatchers.IO) {
    AdIdFetcher.fetch(this@getAdvertisingId)
}

/**
 * Returns the SSP list chosen by the worst level, then the level keys [memory, cpu] (the loaders load an
 * SSP only if the first list names it). "4" always gives
 * an empty list. "2" gives an empty list for full-screen formats and ak otherwise. "1" gives aj,
 * and anything else gives the defaults.
 */
fun Context.getSspList(crackleAdFormat: AdFormat): Pair<List<String>, List<String>> {
    // Both keys start at "3", which matches no case below, so an unchanged key leaves the choice
    // to the other key or to the defaults.
    var memoryValue = "3"
    var cpuValue = "3"
    try {
        with(AdCacheManager.config) {
            // When all three values are zero the key is "5", which, like "3", selects nothing by
            // itself.
            if (ad == 0 && ae == 0 && af == 0) {
                memoryValue = "5"
            } else {
                val maxHeapSize = Runtime.getRuntime().maxMemory().toDouble()
                val usedHeapSize =
                    (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()).toDouble()
                // Share of the maximum heap that is still free
                val freeMemoryPercentage = ((maxHeapSize - usedHeapSize) * 100) / maxHeapSize
                // For example, a 256 MB max heap with 192 MB used is 25% free; with ad 50, ae 30
                // and af 10, that is not above 50 and not below 10 but is below 30, so the key is
                // "2". A value exactly equal to ad that is not below af or ae gives "".
                memoryValue =
                    if (freeMemoryPercentage > ad)
                        "0"
                    else if (freeMemoryPercentage < af)
                        "4"
                    else if (freeMemoryPercentage < ae)
                        "2"
                    else if (freeMemoryPercentage < ad)
                        "1"
                    else ""
            }
        }
    } catch (e: Throwable) {
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "GET_MEMORY_EXCEPTION")
        memoryValue = "3"
    }
    try {
        with(AdCacheManager.config) {
            if (ag == 0 && ah == 0 && ai == 0) {
                cpuValue = "5"
            } else {
                val cpuCores =
                    Runtime.getRuntime().maxMemory().toDouble() / 1024 / 1024  // memory in MB
                val cpuThreads = Thread.activeCount()
                // This is an Int times 100 divided by a Double, so 64 threads against a 512 MB max
                // heap give 12.5.
                val cpuThreadsPercentage = (cpuThreads * 100) / cpuCores
                cpuValue =
                    if (cpuThreadsPercentage < ag)
                        "0"
                    else if (cpuThreadsPercentage > ai)
                        "4"
                    else if (cpuThreadsPercentage > ah)
                        "2"
                    else if (cpuThreadsPercentage > ag)
                        "1"
                    else ""
            }
        }
    } catch (e: Throwable) {
        // cpuValue keeps its starting "3" here, because its only assignment is the last step of
        // the block.
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "GET_THREAD_COUNT_EXCEPTION")
    }
    return try {
        val keyList = listOf(memoryValue, cpuValue)
        when {
            // A "4" in either key wins over any "2" or "1".
            keyList.contains("4") -> Pair(emptyList(), keyList)
            keyList.contains("2") -> {
                when (crackleAdFormat) {
                    is AdFormat.I, AdFormat.R, AdFormat.AO, AdFormat.RI -> {
                        Pair(emptyList(), keyList)
                    }

                    else -> Pair(AdCacheManager.config.ak, keyList)
                }
            }

            keyList.contains("1") -> Pair(AdCacheManager.config.aj, keyList)
            else -> Pair(SspDefaults.sspList, keyList)
        }
    } catch (e: Throwable) {
        ErrorReporter.reportErrorLog(e.stackTraceToString(), "GET_SSP_LIST_WITH_MEMORY_EXCEPTION")
        Pair(SspDefaults.sspList, listOf(memoryValue, cpuValue))
    }
}
