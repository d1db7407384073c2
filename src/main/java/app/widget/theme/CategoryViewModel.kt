/*
 * Loads widget categories from the repository when the ViewModel is created and again on each
 * later call to loadCategories. It publishes the categories and a load state as flows. Raw
 * responses sit in a private StateFlow, and categoryFlow converts each one with toThemeCategory
 * and the application context. A fetch with a true status puts two fixed entries ahead of the
 * fetched categories. A false or missing status, or a thrown exception, gives an empty list and
 * FAILED.
 */
package app.widget.theme

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritebex.fastlauncher.R.string as AppStrings
import app.wallpaper.util.LoadState
import app.widget2.ThemeWidgetRepository
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class CategoryViewModel(
    private val appContext: Context,
    private val widgetRepository: ThemeWidgetRepository = ThemeWidgetRepository.getInstance(appContext),
) : ViewModel() {

    /**
     * Starts empty, so collectors of categoryFlow get an empty list until the first fetch
     * completes.
     */
    private val categories = MutableStateFlow(emptyList<ThemeCategoryResponse>())
    /**
     * Result of map is a plain cold Flow, not a StateFlow, so it has no current value and redoes
     * the conversion for each collector on every emission.
     */
    val categoryFlow =
        categories.asStateFlow().map {
            it.map { response ->
                response.toThemeCategory(appContext)
            }
        }
    /**
     * Starts at LOADING to match the fetch that init launches at once.
     */
    private val loadState = MutableStateFlow(LoadState.LOADING)
    val loadStateFlow: StateFlow<LoadState> = loadState.asStateFlow()

    var selectedId: Long = 0L

    init {
        // The first fetch starts at construction, so callers use loadCategories only to retry or
        // refresh.
        loadCategories()
    }

    fun loadCategories() {
        viewModelScope.launch {
            loadState.value = LoadState.LOADING

            categories.value =
                try {
                    val respond = widgetRepository.fetchWidgetConfig()
                    // IDLE is set as soon as the call returns, before the status is checked, and
                    // the failure branch then overwrites it with FAILED.
                    loadState.value = LoadState.IDLE
                    if (respond?.status == true) {
                        // Two fixed entries precede the fetched categories.
                        buildList {
                            add(
                                ThemeCategoryResponse(
                                    id = 0,
                                    name = appContext.getString(AppStrings.applied_widgets),
                                    posterUrl = null,
                                    isIconRes = 0,
                                    isPremium = false,
                                ),
                            )
                            add(
                                ThemeCategoryResponse(
                                    id = -1,
                                    name = appContext.getString(AppStrings.maximum),
                                    posterUrl = null,
                                    isIconRes = 0,
                                    isPremium = false,
                                ),
                            )
                            // A null data list leaves only the two fixed entries, ids 0 and -1.
                            respond.data?.let(::addAll)
                        }
                    } else {
                        loadState.value = LoadState.FAILED
                        emptyList()
                    }
                } catch (e: Exception) {
                    // Any exception from the fetch ends like a failed status, with an empty list
                    // and FAILED.
                    loadState.value = LoadState.FAILED
                    emptyList()
                }
        }
    }

}
