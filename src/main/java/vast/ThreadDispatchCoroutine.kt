/*
 * Starts a background fetch of a URI without waiting for it. Null or empty URIs are skipped, and
 * errors are swallowed.
 */
package vast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import network.retry.fetchWithRetry
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

suspend fun CoroutineScope.launchFetchIfPresent(uri: String?) {
    try {
        val nonEmptyUri = uri?.takeIf { it.isNotEmpty() } ?: return

        val fail = Ref.IntRef()
        // The fetch is launched in sdkIOScope, not the receiver scope, so cancelling the caller
        // does not stop it. The catch sees only failures of launch itself.
        ThreadManager.sdkIOScope.launch { fetchWithRetry(nonEmptyUri, fail, 2) }
    } catch (ignored: Throwable) {
        // failures are ignored
    }
}
