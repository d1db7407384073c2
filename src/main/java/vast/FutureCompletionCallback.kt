/*
 * Completes a future with the text fetched from a URI. It is invoked as a function of the current
 * failure count.
 */
package vast

import java.util.concurrent.CompletableFuture

class FutureCompletionCallback(private val future: CompletableFuture<String>, private val fetcher: VastFetcher, private val uri: String, private val maxRetries: Int) : (Int) -> Unit {
	override fun invoke(failures: Int) {
		try {
			future.complete(VastFetcher.openStream(fetcher, uri))
		} catch (fetchError: VastFetchException) {
			// A fetch error fails the future only once failures reach maxRetries + 1. For example,
			// with maxRetries 2 the future stays pending until the third failure.
			if (failures >= maxRetries + 1) {
				future.completeExceptionally(fetchError)
			}
		} catch (e: Throwable) {
			future.completeExceptionally(e)
		}
	}
}
