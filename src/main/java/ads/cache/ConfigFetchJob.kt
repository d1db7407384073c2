/*
 * Runs one config fetch for the country code held in AdCacheManager. Returned data is saved
 * through ConfigRepository, and CrackleSdk's SSPs are re-added with only the tags absent from the
 * previous config. Missing data or an error, while config.c is 0L, waits a backoff delay and hands
 * NetworkMonitor a RetryLauncher for attempt + 1, which launches a new ConfigFetchJob.
 */
package ads.cache

import android.content.Context
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.core.AdManager

internal class ConfigFetchJob(private val context: Context, private val attempt: Int) {
  suspend fun invoke(scope: CoroutineScope) {
    try {
      val apiResult = ConfigApi.fetchConfig(context, AdCacheManager.countryCode.get())

      val data = apiResult.data

    when (data) {
      null -> {
      // Retries only while AdCacheManager.config.c is 0L. Otherwise the missing data is left as is.
      if (AdCacheManager.config.c == 0L) {
        delay(AdManager.calculateBackoff(attempt))
            NetworkMonitor(context, RetryLauncher(context, attempt + 1))
      }
      }

      else -> {
        // Read before the save so the earlier tags are still available for the comparison below.
        val oldTags = AdCacheManager.config.d
        ConfigRepository(context).saveApiConfig(data)

        val newTags = AdCacheManager.config.d.items.filterNot { oldTags.items.contains(it) }
        CrackleSdk.removeSspIfInitialized()
        CrackleSdk.addSspAfterApiCall(context, ArrayList(newTags))
      }
    }
        } catch (e: Throwable) {
      // Cancellation is rethrown so that a cancelled scope neither logs an error nor schedules a
      // retry.
      if (e is CancellationException) throw e
      ErrorReporter.reportErrorLog(
        e.stackTraceToString(),
        "GET_API_EXCEPTION"
      )

      if (AdCacheManager.config.c == 0L) {
        delay(AdManager.calculateBackoff(attempt))
        NetworkMonitor(context, RetryLauncher(context, attempt + 1))
      }
    }


  }
}
