/*
 * Expands ad macros in a tracking script and fires its URL in the background. Any throwable is
 * swallowed.
 */
package vast

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import network.retry.fetchWithRetry
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

suspend fun ErrorTracker.loadTrackingScript(script: String?, adContext: AdContext) {
    try {
        var actualScript = script
        // If replacement throws, actualScript keeps the raw script, which may still be null.
        runCatching {
            actualScript = MacroReplacer.replaceMacros(
                actualScript.orEmpty(),
                MacroReplacer.buildMacroValues(adContext)
            )
        }
        // The copy into a val lets the null check smart-cast it for launch.
        val url = actualScript
        if (!url.isNullOrEmpty()) {
            // launch returns at once, so the caller does not wait for the fetch.
            ThreadManager.sdkIOScope.launch {
                fetchWithRetry(url, Ref.IntRef(), 2)
            }
        }
    } catch (ignored: Throwable) {
    }
}
