/*
 * Collects error reports in an in-memory set and launches SendAdFailLogs on AdCacheManager.scope
 * to deliver them. reportErrorLog returns at once unless AdCacheManager.config.f is true.
 * Otherwise it appends device, memory and thread details to the request body, wraps everything in
 * an ErrorReport, adds that to pendingLogs and launches a send. initNetworkMonitor connects a
 * NetworkMonitor to the same send path.
 */
package ads.cache

import android.content.Context
import android.os.Build
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.core.ErrorReport

/**
 * Queues client and SDK failures and flushes them when network is available.
 */
object ErrorReporter {

    /**
     * Once the network is reachable, RetryLauncher starts the first config fetch and the queued logs
     * are flushed.
     */
    fun initNetworkMonitor(context: Context) {
        NetworkMonitor(context) {
            RetryLauncher(context, 0).invoke()
            AdCacheManager.scope.launch { SendAdFailLogs.sendAdFailLogs() }
        }
    }

    fun reportErrorLog(
        errorMessage: String,
        type: String,
        errorCode: String = "",
        requestBody: String = "",
        requestHeaders: String = "",
        requestParams: String = "",
        requestEndpoint: String = "",
    ) {
        // Errors raised while config.f is false are dropped rather than queued for later.
        if (!AdCacheManager.config.f) {
            return
        }
        // Each field starts with "&", giving a query-style string; if reading any Build or Runtime
        // value throws, deviceInfo falls back to the bare requestBody.
        val deviceInfo = try {
            buildString {
                append("&apiLevel=${Build.VERSION.SDK_INT}")
                append("&osVersion=${Build.VERSION.RELEASE}")
                append("&manufacturer=${Build.MANUFACTURER}")
                append("&brand=${Build.BRAND}")
                append("&model=${Build.MODEL}")
                append("&device=${Build.DEVICE}")
                append("&hardware=${Build.HARDWARE}")
                append("&product=${Build.PRODUCT}")
                append("&memoryMax=${Runtime.getRuntime().maxMemory()}")
                append("&memoryTotal=${Runtime.getRuntime().totalMemory()}")
                append("&memoryFree=${Runtime.getRuntime().freeMemory()}")
                append("&availableProcessors=${Runtime.getRuntime().availableProcessors()}")
                append("&threadCountActive=${Thread.activeCount()}")
                append("&country=${AdCacheManager.country.get()}")
                append("&requestBody=$requestBody")
            }
        } catch (e: Throwable) {
            requestBody
        }
        try {
            // A report about the fail-log save endpoint itself is not queued, so a failing send
            // cannot keep adding reports about its own failure. A send is still launched if other
            // reports are waiting.
            if (requestEndpoint != "https://api.example/logger/v1/saveAdFailLog") {
                val unprefixedTypes = listOf(
                    "UncaughtExceptionHandler_EXCEPTION",
                    "SSP_NOT_ADDED_DUE_TO_VERSION_MISMATCH",
                    "RESPONSE_DECRYPT_ERROR"
                )
                // The message is cut to its first 60,000 characters.
                val safeDescription = errorMessage.take(60_000)
                val packageName = AdCacheManager.packageName.get().ifEmpty { "unknown" }
                // Types in the list get the bare version string and all others get "0." in front
                // of it; for example, "RESPONSE_DECRYPT_ERROR" stays unprefixed.
                val versionPrefix = if (type in unprefixedTypes) "" else "0."
                // The sixth field is the string "true" or "false", depending on whether config.c
                // is nonzero.
                pendingLogs.add(
                    ErrorReport(
                        safeDescription,
                        errorCode,
                        packageName,
                        versionPrefix + "1.2.7",
                        type,
                        (AdCacheManager.config.c != 0L).toString(),
                        AdStatsTracker.statsData.host,
                        deviceInfo,
                        requestHeaders,
                        requestParams,
                        requestEndpoint,
                    )
                )
            }
            // When nothing is queued, no send coroutine is launched.
            if (pendingLogs.isEmpty()) {
                return
            }
        } catch (e: Throwable) {
            // Queueing errors are ignored; a flush is still attempted
        }
        // Every call that gets this far launches its own coroutine, so several sends can run at
        // the same time over the same set.
        AdCacheManager.scope.launch { SendAdFailLogs.sendAdFailLogs() }
    }

    /**
     * Being a set, equal ErrorReport values are queued only once; copy-on-write lets adds happen from
     * any thread while a flush iterates a snapshot.
     */
    val pendingLogs = CopyOnWriteArraySet<ErrorReport>()
}
