/*
 * Reads per-app and total foreground time from the system usage-stats service over a window of the
 * last N days, and helps the user grant usage access. Results are kept in two process-wide
 * concurrent maps, each entry stamped with the time it was computed and reused for two minutes;
 * clearCache empties both to force fresh queries. Callers should check hasUsageStatsPermission
 * first, since without access the system returns empty stats, which the per-package path stores as
 * zeros. Android P and later use the system's per-package aggregation, while older versions work
 * from daily buckets.
 */
package app.suggest

import android.app.AppOpsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Log

import ads.provider.AppConfig

import com.pritebex.smartsearch.scanner.GuideLineActivity

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Being a singleton, both caches are shared by every caller in the process, and ConcurrentHashMap
 * lets several threads read and write them without extra locking.
 */
object UsageSuggestionData {
    // Cache for package usage times to avoid repeated calculations
    val packageUsageCache = ConcurrentHashMap<String, Pair<Long, Long>>() // "packageName_days" -> (usageTime, lastAccessTime)
    /**
     * Keyed by the days window alone; the Pair holds the summed foreground ms and the time it was
     * computed. packageUsageCache uses a package-plus-days string key, so one app asked about over
     * 1 and over 7 days gets two separate entries.
     */
    private val totalUsageCache = ConcurrentHashMap<Long, Pair<Long, Long>>() // days -> (totalUsage, lastAccessTime)
    // Cache expiration time in milliseconds (2 minutes)
    private const val CACHE_EXPIRATION_TIME = 2 * 60 * 1000L

    /**
     * Clear all cached usage stats data
     */
    fun clearCache() {
        // Emptying both maps makes the next call of either getter query the system, even for an
        // entry under two minutes old.
        packageUsageCache.clear()
        totalUsageCache.clear()
        Log.d("UsageSuggestionData", "Usage stats cache cleared")
    }

    /**
     * True only when the usage-stats app-op mode for this app's own uid and package is
     * MODE_ALLOWED; MODE_DEFAULT, MODE_IGNORED, MODE_ERRORED or any exception from the system
     * service all give false.
     */
    fun hasUsageStatsPermission(context: Context): Boolean {
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // Above Android Q the unsafeCheckOpNoThrow variant is used; both calls return the mode
            // instead of throwing when the op is denied.
            val mode = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                appOps.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(),
                    context.packageName
                )
            } else {
                appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(),
                    context.packageName
                )
            }
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Log.w("UsageSuggestionData", "Error checking usage stats permission: ${e.message}")
            false
        }
    }

    /**
     * Opens the usage-access settings screen for this app, then starts GuideLineActivity with
     * guide_permission set to 1, unless AppConfig's hide_guide_line_permission flag is true.
     */
    fun openUsageAccessSettings(context: Context) {
        try {
            var intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            intent.setData(Uri.parse("package:" + context.packageName))
            // If this launch throws, control jumps to the catch, so the guide screen is not
            // started either and the error is only printed.
            context.startActivity(intent)
            if (!AppConfig.getInstance().getBoolean("hide_guide_line_permission")) {
                val intent = Intent(context, GuideLineActivity::class.java)
                intent.putExtra("guide_permission", 1)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the summed foreground ms of all packages over the last days, taken from cache when
     * computed under two minutes ago, or 0 on any error.
     */
    fun getTotalUsageTime(context: Context, days: Long): Long {
        val currentTime = System.currentTimeMillis()

        // Check cache first
        totalUsageCache[days]?.let { (cachedUsage, timestamp) ->
            if (currentTime - timestamp < CACHE_EXPIRATION_TIME) {
                Log.d("UsageSuggestionData", "Returning cached total usage: ${cachedUsage} ms")
                // This return leaves getTotalUsageTime itself, not just the let block; a stale
                // entry falls through and is overwritten below.
                return cachedUsage
            }
        }

        return try {
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Example: days = 7 puts the start 604,800,000 ms before now.
            val startTime = currentTime - TimeUnit.DAYS.toMillis(days)

            // Per-package stats: aggregated by the system when available, otherwise grouped by package name
            val aggregatedStats = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and later the system merges every bucket in the window into one UsageStats
                // per package, so summing the map's values counts each package once.
                usageStatsManager.queryAndAggregateUsageStats(startTime, currentTime)!!
            } else {
                usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    startTime,
                    currentTime
                )
                    .groupBy { it.packageName }
                    .mapValues { entry -> entry.value.first() }
            }

            // Use queryAndAggregateUsageStats when available
            val totalTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                aggregatedStats.values.sumOf { it.totalTimeInForeground }
            } else {
                // Fallback for older versions
                val usageStatsList: List<UsageStats>? = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    startTime,
                    currentTime
                )
                // Before P every daily bucket returned is summed, and a null list counts as 0.
                usageStatsList?.sumOf { it.totalTimeInForeground } ?: 0L
            }

            // Cache the result
            totalUsageCache[days] = Pair(totalTime, currentTime)
            Log.d("UsageSuggestionData", "Calculated total usage: ${totalTime} ms for ${days} days")
            totalTime
        } catch (e: Exception) {
            // Errors are not cached: 0 is returned and the next call retries the query.
            Log.e("UsageSuggestionData", "Error getting total usage time: ${e.message}", e)
            0L
        }
    }

    /**
     * Batch process multiple package usage times, reusing fresh cached values
     */
    fun getBatchUsageTime(context: Context, packageNames: List<String>, days: Long): Map<String, Long> {
        // Empty input returns at once without touching the caches or the system service.
        if (packageNames.isEmpty()) return emptyMap()

        val currentTime = System.currentTimeMillis()
        val result = mutableMapOf<String, Long>()
        val packagesToQuery = mutableListOf<String>()

        // Check cache for each package
        for (packageName in packageNames) {
            // Example: package a.b with days 7 gives the key a.b_7, the same format written after
            // each query below.
            val cacheKey = "${packageName}_$days"
            val cachedEntry = packageUsageCache[cacheKey]

            // An entry is fresh while under 120,000 ms old: one stored at time T is reused up to T
            // + 119,999 and queried again from T + 120,000.
            if (cachedEntry != null && currentTime - cachedEntry.second < CACHE_EXPIRATION_TIME) {
                // Use cached data
                result[packageName] = cachedEntry.first
            } else {
                // Need to query this package
                packagesToQuery.add(packageName)
            }
        }

        // If all packages were cached, return immediately
        if (packagesToQuery.isEmpty()) {
            // Every package was fresh, so no system query is made.
            return result
        }

        try {
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val startTime = currentTime - TimeUnit.DAYS.toMillis(days)

            // Process all packages in a single call when possible
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // One aggregated query serves all uncached packages instead of one query per
                // package.
                val aggregatedStats = usageStatsManager.queryAndAggregateUsageStats(startTime, currentTime)

                // Process each package
                for (packageName in packagesToQuery) {
                    val stats = aggregatedStats[packageName]
                    // A package absent from the stats, such as one unused in the window, gets 0,
                    // and that 0 is cached like any other value.
                    val usageTime = stats?.totalTimeInForeground ?: 0L
                    result[packageName] = usageTime

                    // Cache the result
                    val cacheKey = "${packageName}_$days"
                    packageUsageCache[cacheKey] = Pair(usageTime, currentTime)
                }
            } else {
                // Fallback for older Android versions - but only query once
                val usageStatsList = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    startTime,
                    currentTime
                )

                if (usageStatsList != null) {
                    // Create a map of package names to their total usage time
                    val packageTimeMap = usageStatsList
                        .groupBy { it.packageName }
                        .mapValues { entry -> entry.value.sumOf { it.totalTimeInForeground } }

                    // Process each package
                    for (packageName in packagesToQuery) {
                        val usageTime = packageTimeMap[packageName] ?: 0L
                        result[packageName] = usageTime

                        // Cache the result
                        val cacheKey = "${packageName}_$days"
                        packageUsageCache[cacheKey] = Pair(usageTime, currentTime)
                    }
                } else {
                    // A null list returns only the cached hits; the uncached packages are left out
                    // of the map rather than mapped to 0.
                    return result
                }
            }

            // Both counts come from list sizes, so a package named twice in the input is counted
            // twice.
            Log.d("UsageSuggestionData", "Batch processed ${packagesToQuery.size} apps, ${packageNames.size - packagesToQuery.size} from cache")
        } catch (e: Exception) {
            Log.e("UsageSuggestionData", "Error getting batch usage time: ${e.message}", e)
        }

        // After an exception the map still holds the cached hits plus any packages written before
        // the failure.
        return result
    }

}
