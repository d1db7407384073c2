package ads.cache

import android.content.Context
import kotlinx.coroutines.launch

/** Launches a [ServerConfigLoader] for the given flags and context in the ad cache scope. */
internal class LaunchRefreshTask(
    private val context: Context,
    private val enabled: Boolean,
    private val debug: Boolean
) : () -> Unit {
    override fun invoke() {
        // Returns at once. The loader runs as a coroutine in AdCacheManager.scope after this call
        // ends.
        AdCacheManager.scope.launch { ServerConfigLoader(enabled, debug, context).load() }
    }
}
