package ads.cache

import android.content.Context
import kotlinx.coroutines.launch

internal class RetryLauncher(private val context: Context, private val attempt: Int) : Function0<Unit> {
  override fun invoke() {
    // Each call launches a new fetch job on AdCacheManager.scope with this attempt number.
    AdCacheManager.scope.launch { ConfigFetchJob(context, attempt).invoke(this) }
  }
}
