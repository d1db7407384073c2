/*
 * Wraps the Topics API manager behind an abstract provider. Callers get a provider from a context
 * and ask it for topics as a Guava ListenableFuture. Internally a coroutine runs the suspending
 * topics call.
 */
package ads.topics

import futures.asListenableFuture
import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsProvider {
  abstract fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

  companion object {
    @JvmStatic
    fun fromContext(context: Context): TopicsProvider? {
      // If obtain yields no manager, fromContext returns null rather than a provider, so callers
      // must handle the missing case.
      val manager = TopicsManager.obtain(context)
      return if (manager != null) TopicsProviderImpl(manager) else null
    }
  }

  /**
   * Each fetch starts a new coroutine on an IO-dispatcher scope that is not tied to any lifecycle,
   * then exposes its result as a ListenableFuture.
   */
  private class TopicsProviderImpl(private val manager: TopicsManager) : TopicsProvider() {
    override fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
        CoroutineScope(Dispatchers.IO).async { manager.getTopics(request) }.asListenableFuture()
  }
}
