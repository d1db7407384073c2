package app.theme2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.ralvetra.api.ThemeApi
import app.ui.isLargeScreen
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import com.lanrivio.ralvetra.theme_pack.data.source.ThemePagingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Holds the selected category, grid mode and retry delay, and exposes one paged list for the
 * current selection.
 */
class ThemeViewModel(
  private val appContext: Context, private val themeApi: ThemeApi = ThemeApi.createApi()
) : ViewModel() {

  var retryDelay = 0L
  val selectedIndex = MutableStateFlow(-2)
  private val categories = MutableStateFlow(listOf<ThemeCategoryResponse>())

  private val categoryFlow = categories.asStateFlow().map {
    it.map { it.toThemeCategory(appContext) }
  }

  val gridSizeFlow = MutableStateFlow(appContext.isLargeScreen())


  /**
   * transformLatest cancels the previous pager whenever the selection or grid mode changes, so
   * only one source loads at a time.
   */
  private val pagesFlow = combine(selectedIndex, gridSizeFlow) { index, isLargeGrid -> index to isLargeGrid }.transformLatest { (index, isLargeGrid) ->
    coroutineScope {
    emitAll(
      // -2 means no category is selected, so nothing is paged
      if (index == -2) {
        flowOf(PagingData.empty())
      } else {
        // Pages hold 24 items. Changing retryDelay alone does not restart paging; it is read only
        // when a source is created.
        Pager(
          PagingConfig(24)
        ) {
          // Reads selectedIndex.value when the source is built, so a refresh uses the selection
          // current at that moment.
          ThemePagingSource(appContext, selectedIndex.value, themeApi, retryDelay, shuffleEnabled = isLargeGrid)
        }.flow.cachedIn(this)
      })
    }
  }

  /**
   * Eagerly starts loading at construction and shows an empty list until the first page arrives.
   */
  val state = pagesFlow.flowOn(Dispatchers.IO).stateIn(viewModelScope, SharingStarted.Eagerly, PagingData.empty())
}
