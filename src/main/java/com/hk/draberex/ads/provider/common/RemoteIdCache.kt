package com.hk.draberex.ads.provider.common

import ads.scenario.manager.AdsScenarioManager
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.list_string.ListStringCondition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Remote ID cache helper.
 * Responsibilities:
 *  - Fetch remote ID list
 *  - Cache with TTL
 *  - Fall back to default IDs when remote is missing
 */
abstract class RemoteIdCache {

    private val cacheTtl = TimeUnit.HOURS.toMillis(1)

    var configKey: String = ""
        private set

    // Last fetched ordered list
    private var cachedIds: List<String> = emptyList()
    private var lastFetchTime: Long = 0

    // Fallback list used when the remote list is unavailable
    var defaultIds: List<String> = emptyList()
        private set


    /**
     * Set configuration
     */
    open fun setConfig(configKey: String, defaultId: List<String>) {
        this.configKey = configKey
        this.defaultIds = defaultId
    }

    /**
     * Snapshot of current ID list (copy)
     */
    internal suspend fun loadIdsSnapshot(): List<String> = withContext(Dispatchers.Default) {
        val now = System.currentTimeMillis()
        // An empty cache always triggers a fetch, so an empty result is fetched again on every
        // call. abs() also treats a clock set back past the TTL as expired.
        if (cachedIds.isEmpty() || abs(now - lastFetchTime) > cacheTtl) {
            cachedIds = fetchRemoteIds()
            // The time is taken before the fetch, so time spent fetching counts toward the
            // one-hour TTL.
            lastFetchTime = now
        }
        // This returns a copy, unlike loadIds, which returns the cached list itself.
        cachedIds.toList()
    }

    /**
     * Load list with TTL cache
     *
     * - Use cache if not expired
     * - Otherwise fetch remote
     * - On timeout → fallback to defaults
     *
     * @return ordered ID list
     */
    internal suspend fun loadIds(): List<String> = withContext(Dispatchers.Default) {
        val now = System.currentTimeMillis()
        if (cachedIds.isEmpty() || abs(now - lastFetchTime) > cacheTtl) {
            cachedIds = fetchRemoteIds()
            lastFetchTime = now
        }
        cachedIds
    }

    /**
     * Get first ID
     */
    internal fun getFirstId(): String? =
        cachedIds.firstOrNull() ?: defaultIds.firstOrNull()

    /**
     * Fetch remote IDs with timeout.
     *
     * - Timeout → fallback to defaults
     *
     * @return final ordered ID list
     */
    suspend fun fetchRemoteIds(): List<String> = withContext(Dispatchers.Default) {
        // The limit is 3000 ms. On timeout this yields null, and defaultIds are returned and
        // cached like a remote result.
        withTimeoutOrNull(3000) {
            AdsScenarioManager.getConditionEvaluator().evaluate(
                ListStringCondition(configKey),
                DisplayUtils.getConfigIdList(configKey, defaultIds)
            )
        } ?: defaultIds
    }
}
