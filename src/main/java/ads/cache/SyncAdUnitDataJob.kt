/*
 * Uploads unsent per-day ad statistics from AdStatsTracker.statsData to the ad server, at most
 * once per AdCacheManager.config.syncInterval. run skips the current UTC date and builds two flat
 * lists: one AdInfo per unsent report option, and one AdUnitInfo (ServerAdConfig) per unsent extra
 * inside each option. Each list is posted in chunks of ten as a CacheGroup, with the other list
 * left empty. After a response that carries data, the job stamps lastSyncTime, flags that chunk's
 * source entries as sent by looking them up again, and calls repository.updateValues(). Any
 * throwable ends the run silently and leaves the remaining entries unsent for a later run.
 */
package ads.cache

import android.content.Context
import org.json.JSONObject
import tech.jalvalor.core_sdk.core.AdInfo
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.ServerAdConfig as AdUnitInfo
import tech.jalvalor.core_sdk.core.CacheGroup
import tech.jalvalor.core_sdk.network.AdServerUrl
import tech.jalvalor.core_sdk.network.ApiClient

/**
 * Takes a Context, used for the package name, the advertising id and the server URL, and a
 * ConfigRepository, whose updateValues is called after each chunk that gets data back.
 */
internal class SyncAdUnitDataJob(
    private val context: Context,
    private val repository: ConfigRepository
) {
    /**
     * Runs in three phases: it checks the interval, builds both lists from the same filtered
     * snapshot, then sends AdInfo chunks before AdUnitInfo chunks.
     */
    suspend fun run() {
        try {
            // Only sync once the configured interval has passed since the last sync
            if (System.currentTimeMillis() - AdStatsTracker.statsData.lastSyncTime <= AdCacheManager.config.syncInterval) return

            // Entries keyed by this date are left out below, so a day's stats are only uploaded
            // once its key no longer matches the current UTC date.
            val today = AdCacheManager.getUtcDate()
            // When the ad id is disabled, the empty string is placed in every record of both
            // lists.
            val ifa = if (AdCacheManager.config.adIdEnabled) getAdvertisingId(context) else ""

            // Skip today's stats
            val filteredSspOptions = AdStatsTracker.statsData.sspOptions.filter { it.key != today }

            // --- Prepare AdInfo list ---
            val adInfoList = filteredSspOptions.flatMap { sspOption ->
                sspOption.options.filter { !it.sent }.map { reportOption ->
                    AdInfo(
                        appBundle = context.packageName.toString(),
                        sdkVersion = "1.2.7",
                        sessionId = AdStatsTracker.statsData.sessionId,
                        pubId = AdCacheManager.config.publisherId,
                        abTesting = AdManager.isAbEnabled().toString(),
                        ifa = ifa,
                        date = sspOption.key,
                        reportName = reportOption.name,
                        countFrom = reportOption.range.from.toString(),
                        countTo = reportOption.range.to.toString(),
                        countStep = reportOption.range.step.toString(),
                        countCount = reportOption.range.count.toString(),
                        minBound = reportOption.bounds.min.toString(),
                        maxBound = reportOption.bounds.max.toString(),
                        avgBound = reportOption.bounds.avg.toString(),
                        minLimit = reportOption.limits.minLimit.toString(),
                        maxLimit = reportOption.limits.maxLimit.toString(),
                        stepLimit = reportOption.limits.stepLimit.toString(),
                        ratio = reportOption.ratio.toString(),
                        weightage = reportOption.weight.toString()
                    )
                }
            }

            // --- Prepare AdUnitInfo list ---
            val adUnitInfoList = filteredSspOptions.flatMap { sspOption ->
                sspOption.options.flatMap { reportOption ->
                    reportOption.extras.filter { !it.sent }.map { extra ->
                        AdUnitInfo(
                            appBundle = context.packageName.toString(),
                            sdkVersion = "1.2.7",
                            sessionId = AdStatsTracker.statsData.sessionId,
                            pubId = AdCacheManager.config.publisherId,
                            abTesting = AdManager.isAbEnabled().toString(),
                            ifa = ifa,
                            date = sspOption.key,
                            reportName = reportOption.name,
                            sspId = extra.sspId,
                            countFrom = extra.range.from.toString(),
                            countTo = extra.range.to.toString(),
                            countStep = extra.range.step.toString(),
                            countCount = extra.range.count.toString(),
                            timingFrom = extra.timing.from.toString(),
                            timingTo = extra.timing.to.toString(),
                            timingStep = extra.timing.step.toString(),
                            timingCount = extra.timing.count.toString(),
                            minLimit = extra.limits.minLimit.toString(),
                            maxLimit = extra.limits.maxLimit.toString(),
                            stepLimit = extra.limits.stepLimit.toString(),
                            minCap = extra.caps.minCap.toString(),
                            maxCap = extra.caps.maxCap.toString(),
                            stepCap = extra.caps.stepCap.toString(),
                            price = extra.price.toString(),
                            score = extra.score.toString()
                        )
                    }
                }
            }

            // --- Send AdInfo in chunks ---
            if (adInfoList.isNotEmpty()) {
                // Each chunk is sent and marked on its own. For example, 23 entries become chunks
                // of 10, 10 and 3, so three POSTs are made. If the third one throws, the first two
                // stay marked sent.
                adInfoList.chunked(10).forEach { chunk ->
                    val headers = mapOf(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "Connection" to "close",
                        "requestId" to "sdk_request"
                    )
                    // The AdInfo chunk fills the first CacheGroup list and the second stays empty.
                    // The encoded string is parsed back into a JSONObject because that is the body
                    // type passed to ApiClient.request.
                    val body = ConfigRepository.json.encodeToString(CacheGroup.serializer(), CacheGroup(chunk, emptyList()))

                    val result = ApiClient.request(
                        url = AdServerUrl.of("https://hb.adserver.example/user-module/v2/saveSDKAdUnitData", context),
                        method = "POST",
                        headers = headers,
                        body = JSONObject(body)
                    )

                    // Success is judged only by non-null data. A null result leaves this chunk's
                    // entries unsent and does not stop the loop. lastSyncTime is restamped on each
                    // successful chunk, so the next interval check counts from the most recent
                    // one.
                    if (result.data != null) {
                        AdStatsTracker.statsData.lastSyncTime = System.currentTimeMillis()
                        // Mark this chunk's AdInfo entries as sent
                        chunk.forEach { info ->
                            AdStatsTracker.statsData.sspOptions
                                .find { it.key == info.date }
                                ?.options?.find { it.name == info.reportName}
                                ?.sent = true
                        }
                        // Called once per successful chunk rather than once at the end, so the
                        // sent flags set so far are handed over before the next request can fail.
                        repository.updateValues()
                    }
                }
            }

            // --- Send AdUnitInfo in chunks ---
            if (adUnitInfoList.isNotEmpty()) {
                // This loop still runs when AdInfo chunks returned null data; only a thrown
                // exception skips it.
                adUnitInfoList.chunked(10).forEach { chunk ->
                    val headers = mapOf(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "Connection" to "close",
                        "requestId" to "sdk_request"
                    )
                    // The order is reversed here: the first list is empty and the AdUnitInfo chunk
                    // goes in the second.
                    val body = ConfigRepository.json.encodeToString(CacheGroup.serializer(), CacheGroup(emptyList(), chunk))

                    val result = ApiClient.request(
                        url = AdServerUrl.of("https://hb.adserver.example/user-module/v2/saveSDKAdUnitData", context),
                        method = "POST",
                        headers = headers,
                        body = JSONObject(body)
                    )

                    // Each extra is found again through three lookups: the day by date, the option
                    // by report name, and the extra by sspId. Only the first match at each level
                    // is flagged.
                    if (result.data != null) {
                        AdStatsTracker.statsData.lastSyncTime = System.currentTimeMillis()
                        // Mark this chunk's AdUnitInfo entries as sent
                        chunk.forEach { info ->
                            AdStatsTracker.statsData.sspOptions
                                .find { it.key == info.date }
                                ?.options?.find { it.name == info.reportName}
                                ?.extras?.find { it.sspId == info.sspId }
                                ?.sent = true
                        }
                        // As with the AdInfo loop, the flags are handed to the repository after
                        // every successful chunk.
                        repository.updateValues()
                    }
                }
            }
        } catch (e: Throwable) {
            // Sync failures are ignored
        }
    }
}
