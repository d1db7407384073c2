package ads.cache

import android.content.Context
import tech.jalvalor.core_sdk.core.SessionRecord
import tech.jalvalor.core_sdk.core.SspStats
import tech.jalvalor.core_sdk.network.ApiClient

/*
 * The stats models under the names SyncAdUnitDataJob reads them by.
 */

/** Time of the last stats upload that the server accepted (wire field a). */
internal var SessionRecord.lastSyncTime: Long
    get() = createdAt
    set(value) { createdAt = value }

/** The per-day stats: one entry per UTC date, each with its ad unit reports. */
internal val SessionRecord.sspOptions get() = metadata

// The three counts of a report's bounds, limits and caps (wire fields a, b, c).
internal val SspStats.min get() = requests
internal val SspStats.max get() = fills
internal val SspStats.avg get() = clicks
internal val SspStats.minLimit get() = requests
internal val SspStats.maxLimit get() = fills
internal val SspStats.stepLimit get() = clicks
internal val SspStats.minCap get() = requests
internal val SspStats.maxCap get() = fills
internal val SspStats.stepCap get() = clicks

internal suspend fun getAdvertisingId(context: Context): String = context.getAdvertisingId()

internal suspend fun ApiClient.request(url: String, method: String, headers: Map<String, String>?, body: Any?) =
    request(fullUrl = url, method = method, headers = headers, body = body)

/** Counts down the ad unit's reported cache ads when a bid is lost with no ad to put back. */
internal object AdUnitTracker {
    fun update(adUnitId: String) = AdCache.decrementCounter(adUnitId)
}

internal suspend fun ConfigRepository.syncAdUnitData(context: Context) = SyncAdUnitDataJob(context, this).run()

/** The SDK version that last saved the config (wire field c), which SdkInitializer compares. */
internal var SessionRecord.c: String
    get() = tag
    set(value) { tag = value }
