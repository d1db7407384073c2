/*
 * Runs the startup sequence. It loads locally stored data from ConfigRepository into shared
 * AdCacheManager, FrequencyCap and AdStatsTracker state, may install a crash handler, and trims
 * old stats metadata. It then initializes the sspCache partners listed in the config, starts
 * network monitoring, and launches a background sync. Several stages have their own try/catch that
 * reports a distinct tag to ErrorReporter, so a failure there does not stop later stages, while an
 * outer catch covers the rest. handleUncaughtException chains every crash to the handler that was
 * installed before it.
 */
package ads.cache

import ads.cache.FrequencyCap.store
import ads.cache.AdStatsTracker.inHouseStats
import ads.cache.AdStatsTracker.statsData
import ads.cache.AdCacheManager.config
import ads.cache.AdCacheManager.countryCode
import ads.cache.AdCacheManager.findClassPathValue
import ads.cache.AdCacheManager.findKeyValue
import ads.cache.AdCacheManager.retryPolicy
import ads.cache.AdCacheManager.scope
import ads.cache.AdCacheManager.sessionInfo
import ads.cache.AdCacheManager.sspCache
import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.absoluteValue
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.CrackleSdk

class SdkInitializer(private val context: Context) {
    suspend fun start() {
        try {
            val dataSource = ConfigRepository(context)
            // If any load throws, the loads after it in this block are skipped and keep their
            // earlier values, but startup continues. config must be loaded here because later
            // steps read it.
            try {
                countryCode.set(dataSource.getCountryCode(context))
                config = dataSource.getAdUnits()
                retryPolicy = dataSource.getServerInfo()
                sessionInfo = dataSource.getUserInfo()
                dataSource.getInAppBid().addValidBids()
                store = dataSource.getFreqCap()
                statsData = dataSource.getSdkData()
                inHouseStats = dataSource.getServerData()
            } catch (throwable: Throwable) {
                ErrorReporter.reportErrorLog(
                    throwable.stackTraceToString(),
                    "GETTING_LOCAL_DATA_EXCEPTION"
                )
            }
            CrackleSdk.triggerInit(context)
            try {
                if (config.f) {
                    // The existing default handler is captured before being replaced, so
                    // handleUncaughtException can pass crashes on to it.
                    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                    Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                        handleUncaughtException(defaultHandler, thread, throwable)
                    }
                }
            } catch (throwable: Throwable) {
                ErrorReporter.reportErrorLog(
                    throwable.stackTraceToString(),
                    "UncaughtExceptionHandler_SETUP_EXCEPTION"
                )
            }
            try {
                // Keeps only the entries that are still within the 15-day window
                statsData.metadata = CopyOnWriteList(
                    CopyOnWriteArrayList(statsData.metadata.items.filter { DateUtils.isDateWithinDays(15, it.key) })
                )
            } catch (throwable: Throwable) {
                ErrorReporter.reportErrorLog(
                    throwable.stackTraceToString(),
                    "REMOVED_DATA_EXCEPTION"
                )
            }
            // Uses publisherValues unless it is empty. Otherwise it reads a string from the
            // application's manifest meta-data, and falls back to an empty string if the package
            // manager, metadata or key is missing.
            val applicationId = config.publisherValues.ifEmpty {
                context.packageManager?.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )?.metaData?.getString("crackle_key").orEmpty()
            }
            // Only sspCache entries whose getName() appears in config.d are initialized. The first
            // value of each pair is its type key.
            val partners = sspCache.toList().filter { config.d.contains(it.second.getName()) }
            // Type keys 9, 12, 15 and 19 map to the fields s2=, s5=, s6= and s16=. Any other type
            // t uses s<t>=, so type 7 looks up s7=.
            partners.forEach { (type, ssp) ->
                val adUnitId = findKeyValue(
                    listOf = applicationId,
                    field = when (type) {
                        "9" -> "s2="
                        "12" -> "s5="
                        "15" -> "s6="
                        "19" -> "s16="
                        else -> "s$type="
                    }
                )
                // Type 10 takes publisherId directly. All other types look up config.x using the
                // same type-to-field mapping as above.
                val placementId = if (type == "10") {
                    config.publisherId
                } else {
                    findClassPathValue(config.x, field = when (type) {
                        "9" -> "s2="
                        "12" -> "s5="
                        "15" -> "s6="
                        "19" -> "s16="
                        else -> "s$type="
                    })
                }
                // SspVolumeInitializer receives the partner paired with its own type key.
                ssp.init(
                    context,
                    adUnitId,
                    placementId,
                    config.y,
                    statsData.host,
                    SspVolumeInitializer(context, ssp to type)
                )
            }
            val currentTime = System.currentTimeMillis()
            // Compares the current time with config.cacheInterval as an absolute difference, so a
            // gap of 5 ms before or after both count as 5. Within config.c, monitoring starts only
            // when statsData.tag differs from the fixed string. Outside it, monitoring always
            // starts.
            if ((currentTime - config.cacheInterval).absoluteValue < config.c) {
                if (statsData.tag != "1.2.7") {
                    ErrorReporter.initNetworkMonitor(context = context)
                }
            } else {
                ErrorReporter.initNetworkMonitor(context = context)
            }
            // The sync is launched in scope without being awaited, so start can return before it
            // finishes.
            scope.launch {
                dataSource.syncAdUnitData(context = context)
            }
        } catch (throwable: Throwable) {
            ErrorReporter.reportErrorLog(
                throwable.stackTraceToString(),
                "INIT_CRACKLE_SDK_EXCEPTION"
            )
        }
    }

    companion object {
        fun handleUncaughtException(
            defaultHandler: Thread.UncaughtExceptionHandler?,
            thread: Thread,
            throwable: Throwable
        ) {
            // Only crashes whose stack trace mentions "tech.jalvalor" are reported; all others go
            // straight to the previous handler.
            if (throwable.stackTraceToString().contains("tech.jalvalor")) {
                // config.f is read again at crash time, and an OutOfMemoryError is reported under
                // its own tag.
                if (config.f) {
                    ErrorReporter.reportErrorLog(
                        "thread=$thread&throwable=${throwable.stackTraceToString()}",
                        if (throwable is OutOfMemoryError) {
                            "OUT_OF_MEMORY_ERROR"
                        } else {
                            "UncaughtExceptionHandler_EXCEPTION"
                        }
                    )
                    try {
                        // Blocks the crashing thread for one second before chaining. Any throwable
                        // from the sleep is swallowed, so chaining still happens.
                        Thread.sleep(1000)
                    } catch (throwable: Throwable) {
                    }
                }
            }
            // Every crash, whether reported or not, reaches the earlier handler if one existed.
            // When it was null, nothing further runs here.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
