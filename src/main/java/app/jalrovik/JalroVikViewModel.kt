/*
 * Loads the icon-pack categories once when the view model is created, and again whenever
 * loadCategories is called. The request runs in viewModelScope. The outcome is reported through
 * two flows: status shows idle, loading or failed, and categories holds the list, with a locally
 * built "all" entry placed before the server's entries.
 */
package app.jalrovik

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.RestApiBuilder
import app.config2.getLocaleLanguage
import com.pritebex.fastlauncher.R.string as AppStrings
import app.iconpreview.PreviewStatus
import com.lanrivio.ralvetra.icon_studio.data.dto.IconPackCategoryDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class JalroVikViewModel(private val appContext: Context) : ViewModel() {

  private val statusFlow = MutableStateFlow(PreviewStatus.IDLE)
  val status = statusFlow.asStateFlow()

  private val categoriesFlow = MutableStateFlow<List<IconPackCategoryDto>>(emptyList())
  /**
   * Each list the raw flow emits is converted item by item, so collectors never see the DTOs
   * directly.
   */
  val categories =
    categoriesFlow.asStateFlow().map {
      it.map { it.toIconCategory() }
    }

  var selectedId: Long = 0

  init {
    // Loading starts as soon as the view model is built, so the first collectors of status usually
    // see LOADING.
    loadCategories()
  }

  fun loadCategories() {
    viewModelScope.launch {
      statusFlow.value = PreviewStatus.LOADING

      // The whole try/catch is one expression, so categoriesFlow is replaced on every call, and
      // any failure leaves it empty.
      categoriesFlow.value = try {
        val tag = RestApiBuilder.restApiHttp()
        val lang = appContext.getLocaleLanguage()
        // Status goes back to IDLE as soon as a response returns, before its status flag is
        // checked. A failed response therefore briefly passes through IDLE before FAILED.
        val result = tag.getIconPackCategories(lang = lang).apply {
          statusFlow.value = PreviewStatus.IDLE
        }
        if (result?.status == true) {
          // The "all" entry has id 0 and is always placed first. For example, three server
          // categories become a list of four.
          buildList {
            add(
              IconPackCategoryDto(
                0, appContext.getString(AppStrings.category_all), null, false, 0
              )
            )
            addAll(result.data ?: emptyList())
          }
        } else {
          statusFlow.value = PreviewStatus.FAILED
          listOf()
        }
      } catch (e: Exception) {
        statusFlow.value = PreviewStatus.FAILED
        listOf()
      }
    }
  }
}
