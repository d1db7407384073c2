/*
 * Keeps a per-language local cache of discovery items filled from a remote API, and decides when
 * that cache should be refreshed. fetchAndCache runs on the IO dispatcher, replaces the stored
 * items for one language and records a sync timestamp under a key built from that language;
 * isSyncDue reads the same key back. Callers read the cache through observeItems or
 * getCachedItems, which convert stored entities to DiscoveryItem. fetchAndCache logs failures
 * instead of rethrowing them.
 */
package app.discovery

import android.content.Context
import android.util.Log
import app.discovery.model.DiscoveryEntity
import app.discovery.model.LastSyncEntity
import com.pritebex.smartsearch.data.module_db.ModuleDatabase
import com.pritebex.smartsearch.discovery.model.DiscoveryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import net.ellazo.ApiClient2
import net.ellazo.DiscoveryApi
import java.util.Calendar
import java.util.TimeZone

class DiscoveryRepository(
    private val context: Context
) {

    /**
     * One DAO serves the writes in fetchAndCache and the reads in observeItems, getCachedItems and
     * isSyncDue.
     */
    private val discoveryDao =
        ModuleDatabase.getDatabase(context).getImageDao()

    /**
     * Read from ApiClient2 on every access instead of being stored once.
     */
    private val api: DiscoveryApi
        get() = ApiClient2.service

    private val tag = "DiscoveryRepository"

    init {
        // Runs at construction, before any method can reach api.
        ApiClient2.init(context)
    }

    suspend fun fetchAndCache(lang: String, page: Int) {

        withContext<Unit>(Dispatchers.IO) {

            try {

                val response = api.fetch(lang, page)
                // Checks for cancellation between the network call and the database writes.
                yield()
                // On a false status nothing is written, so the stored items and the sync timestamp
                // stay as they were.
                if (response.status.not()) {

                    Log.w(tag, "fetchFromApiAndCache: Invalid response")

                    readCachedItemsSafely(lang)
                    return@withContext
                }

                val items = response.data.map {
                    DiscoveryEntity.fromItem(it)
                }

                // Only rows for this language are replaced.
                discoveryDao.replaceItems(lang, items)

                // The key format must match the one isSyncDue looks up.
                discoveryDao.insertSync(
                    LastSyncEntity(
                        key = "discovery_sync_$lang",
                        timestamp = System.currentTimeMillis()
                    )
                )

                Log.d(tag, "Saved ${items.size} items to database")

            } catch (e: Exception) {

                Log.e(tag, "Network error", e)

                readCachedItemsSafely(lang)
            }
        }
    }

    fun observeItems(language: String): Flow<List<DiscoveryItem>> {
        return discoveryDao.observeItemsByLanguage(language).map { list ->
            list.map { DiscoveryEntity.toItem(it) }
        }
    }

    suspend fun getCachedItems(language:String): List<DiscoveryItem>{

        return discoveryDao.getItemsByLanguage(language)
            .map { DiscoveryEntity.toItem(it) }

    }

    suspend fun isSyncDue(
        lang: String,
    ): Boolean {

        // With no stored sync for this language, a fetch is always due.
        val sync = discoveryDao.getSync(
            "discovery_sync_$lang"
        ) ?: return true

        // Both calendars use UTC so their hours line up with SYNC_HOURS_UTC.
        val lastCal = Calendar.getInstance(
            TimeZone.getTimeZone("UTC")
        ).apply {

            timeInMillis = sync.timestamp
        }

        val nowCal = Calendar.getInstance(
            TimeZone.getTimeZone("UTC")
        )

        return crossesSyncHour(lastCal, nowCal)
    }

    private val SYNC_HOURS_UTC = listOf(6, 18)

    // True on a different day, or when a sync hour lies between the two times.
    private fun crossesSyncHour(
        last: Calendar,
        now: Calendar
    ): Boolean {

        // The year is compared as well because DAY_OF_YEAR repeats: 23:00 on 31 Dec followed by
        // 01:00 on 1 Jan counts as a new day.
        if (
            last.get(Calendar.DAY_OF_YEAR) !=
            now.get(Calendar.DAY_OF_YEAR)
            ||
            last.get(Calendar.YEAR) !=
            now.get(Calendar.YEAR)
        ) return true

        // For example, last 05:30 and now 07:00 on the same day give 5 < 6 and 7 >= 6, so the
        // result is true. Last 07:00 and now 17:59 pass neither hour, so it is false.
        val lastHour = last.get(Calendar.HOUR_OF_DAY)
        val nowHour = now.get(Calendar.HOUR_OF_DAY)

        return SYNC_HOURS_UTC.any { h ->

            lastHour < h && nowHour >= h
        }
    }

    /**
     * A database error gives an empty list instead of an exception.
     */
    private suspend fun readCachedItemsSafely(lang: String): List<DiscoveryItem> {

        return try {

            getCachedItems(lang)

        } catch (e: Exception) {

            Log.e(tag, "Error loading from database", e)

            emptyList()
        }
    }

}
