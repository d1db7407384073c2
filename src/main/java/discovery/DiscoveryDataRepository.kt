package discovery

import android.content.Context
import android.util.Log
import app.analytics3.AnalyticsCore
import app.discovery.DiscoveryRepository
import app.prefs.LocalPrefs
import com.pritebex.smartsearch.discovery.model.DiscoveryItem
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Supplies the discovery items for the user's country code and keeps the
 * cached items refreshed by a background loop.
 *
 *   - getDiscoveryItemsFlow() — cached items for the current country, sorted
 *   - startAutoRefresh() — (re)starts the refresh loop
 *   - cleanup() — cancels the refresh loop and the scope
 */
class DiscoveryDataRepository(
    private val context: Context
) {

    /**
     * The refresh loop runs on IO inside this scope. After cleanup cancels the scope,
     * startAutoRefresh launches nothing that runs.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val cache = DiscoveryRepository(context)
    private var refreshJob: Job? = null

    private fun getCountryCode(): String = LocalPrefs.getCountryCode(context)

    fun getDiscoveryItemsFlow(): Flow<List<DiscoveryItem>> {
        // The country code is read once per call, so a later change needs a new flow.
        val countryCode = getCountryCode()
        Log.d("DiscoveryData", "getDiscoveryItemsFlow: Creating flow for countryCode=$countryCode")

        // Drops repeated equal lists, so sorting runs only when the cached items change.
        val fetchFlow = cache.observeItems(countryCode).distinctUntilChanged()

        return fetchFlow.map { items ->
            Log.d("DiscoveryData", "getDiscoveryItemsFlow: Applying sort to ${items.size} items")
            items.sorted()
        }
    }

    fun startAutoRefresh() {
        // Cancels any earlier loop so only one refresh loop runs per repository.
        refreshJob?.cancel()
        refreshJob = mainScope.launch(Dispatchers.IO) {
            Log.d("DiscoveryData", "startAutoRefresh: Auto-refresh job start")
            while (isActive) {
                try {
                    // Read on each pass, so a country change applies on the next iteration.
                    val countryCode = getCountryCode()
                    if (fetchItemsIfStale(countryCode)) {
                        cache.fetchAndCache(countryCode, 1)
                    } else {
                        Log.d("DiscoveryData", "startAutoRefresh: Cache still fresh, skip fetch")
                    }
                } catch (ignored: Throwable) {
                    // A failed refresh must not stop the loop.
                }

                // Gives cancellation a chance before the interval is chosen.
                yield()

                // Shorter interval while AnalyticsCore is active.
                val interval = if (AnalyticsCore.getInstance().isActive()) {
                    1.minutes
                } else {
                    3.hours
                }
                delay(interval)
            }
        }
        refreshJob?.invokeOnCompletion {
            Log.d("DiscoveryData", "startAutoRefresh: Auto-refresh job stop")
        }
    }

    // A fetch is needed when AnalyticsCore is active, a sync is due or nothing is cached; errors count as needed.
    private suspend fun fetchItemsIfStale(sourceType: String): Boolean {
        if (AnalyticsCore.getInstance().isActive()) return true
        return try {
            val isFresh = cache.isSyncDue(sourceType)
            // For example, sync not due with 5 items cached gives false, so the fetch is skipped.
            if (!isFresh) cache.getCachedItems(sourceType).isEmpty() else true
        } catch (ignored: Throwable) {
            true
        }
    }

    fun cleanup() {
        Log.d("DiscoveryData", "cleanup: Cleaning up DiscoveryData, cancelling all coroutines")
        refreshJob?.cancel()
        // Cancels the whole scope, so refresh cannot be restarted on this instance.
        mainScope.coroutineContext.cancel()
        Log.d("DiscoveryData", "cleanup: Cleanup completed")
    }
}
