/*
 * Sends tracking and error URLs as fire-and-forget requests. Macros are first replaced from an ad
 * context, then each URL goes through fetchWithRetry on the SDK IO scope. Any exception thrown
 * here is swallowed, so callers never see a failure.
 */
package vast

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import network.retry.fetchWithRetry
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

class ErrorTracker {
	companion object {
		@JvmStatic
		fun sendTrackingUrls(urls: List<String>?, originalContext: AdContext?) {
			try {
				// A null or empty list returns without doing any work.
				if (urls?.isNotEmpty() != true) {
					return
				}
				// A missing context falls back to a default AdContext before macros are replaced.
				val context = originalContext ?: AdContext()
				val replacedUrls = MacroReplacer.replaceMacrosInUrls(urls, context)
				for (url in replacedUrls) {
					// Each URL gets its own coroutine, so this method returns before any request
					// finishes.
					ThreadManager.sdkIOScope.launch {
						fetchWithRetry(url, Ref.IntRef(), 2)
					}
				}
			} catch (e: Throwable) {
			}
		}
	}

	fun sendErrorUrls(errorUrls: List<String>, errorCode: Int, originalContext: AdContext) {
		try {
			// A context carrying the error code is built before the error URLs' macros are
			// replaced.
			val context = AdContext.withErrorCode(originalContext, errorCode)
			for (errorUrl in MacroReplacer.replaceMacrosInUrls(errorUrls, context)) {
				ThreadManager.sdkIOScope.launch {
					fetchWithRetry(errorUrl, Ref.IntRef(), 2)
				}
			}
		} catch (e: Throwable) {
		}
	}
}
