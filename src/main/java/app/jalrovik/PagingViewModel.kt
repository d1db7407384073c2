/*
 * Shows icon packs as a paged list. A Pager creates an IconPackListLoader for the given page type
 * and the current itemId, with 24 items per page. The pages are cached in viewModelScope and
 * exposed as a StateFlow that begins with empty paging data.
 */
package app.jalrovik

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.IconPackListLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class PagingViewModel(private val appContext: Context, private val pageType: Int) : ViewModel() {

  private val stateFlow = MutableStateFlow<Any?>(null)

  /**
   * This value is read only when the pager builds a new loader, so a change takes effect after the
   * current source is invalidated.
   */
  var itemId: Long = 0

  private fun buildParams(): IconPackListLoader {
    return IconPackListLoader(
      appContext,
      pageType,
      itemId = itemId
    )
  }

  private val pager = Pager(PagingConfig(pageSize = 24), pagingSourceFactory = {
    buildParams()
  })

  /**
   * Caching lets a new collector, for example after a configuration change, reuse pages already
   * loaded.
   */
  private val pagingFlow =
    pager.flow.cachedIn(viewModelScope)

  /**
   * Eager sharing starts loading when the view model is created, even before anything observes
   * state.
   */
  val state = pagingFlow.flowOn(Dispatchers.IO)
    .stateIn(viewModelScope, SharingStarted.Eagerly, PagingData.empty())

}
