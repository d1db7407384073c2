package vast

import kotlinx.coroutines.launch
import network.retry.FetchWithRetry
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

suspend fun ErrorTracker.loadTrackingScript(script: String?, adContext: AdContext) {
    try {
        var actualScript = script
        // If macro replacement throws, the script is still fetched with its macros unreplaced.
        runCatching {
            actualScript = MacroReplacer.replaceMacros(
                actualScript,
                MacroReplacer.buildMacroValues(adContext)
            )
        }
        val url = actualScript
        if (!url.isNullOrEmpty()) {
            var response: String? = null
            // The fetch runs in the background, so this function returns before it finishes.
            ThreadManager.sdkIOScope.launch {
                response = FetchWithRetry.fetch(url)
            }
        }
    } catch (ignored: Throwable) {
    }
}
