/*
 * Loads theme categories from the theme API at construction and on each later loadCategories call,
 * and exposes them with a load state. A response whose status is true is published with two local
 * entries, ids 0 and -1, ahead of the server's data. A non-true status, a null response or a
 * thrown exception publishes FAILED and an empty list. The categories flow converts each stored
 * response with toThemeCategory on every emission.
 */
package app.theme2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config2.getLocaleLanguage
import com.pritebex.fastlauncher.R.string as AppStrings
import app.ralvetra.api.ThemeApi
import app.wallpaper.util.LoadState
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ThemeCategoryViewModel(
    private val appContext: Context,
    private val themeApi: ThemeApi = ThemeApi.createApi()
) : ViewModel() {
    private val mutableCategories = MutableStateFlow<List<ThemeCategoryResponse>>(emptyList())
    /**
     * Mapping happens downstream of the state flow, so each collector converts the current raw
     * list again.
     */
    val categories = mutableCategories.asStateFlow().map { items -> items.map { it.toThemeCategory(appContext) } }
    private val mutableLoadState = MutableStateFlow(LoadState.LOADING)
    val loadState = mutableLoadState.asStateFlow()
    private var categoryId: Long = 0

    init {
        loadCategories()
    }

    fun loadCategories() {
        viewModelScope.launch {
            mutableLoadState.value = LoadState.LOADING
            try {
                // A null locale language falls back to "en".
                val responseData = themeApi.getAllThemeCategory(lang = appContext.getLocaleLanguage() ?: "en")
                // IDLE is set as soon as the call returns, and a non-true status then overwrites
                // it with FAILED, so observers may briefly see IDLE before FAILED.
                mutableLoadState.value = LoadState.IDLE
                if (responseData?.status == true) {
                    // Two local categories (ids 0 and -1) come before the server's list
                    val categories = mutableListOf<ThemeCategoryResponse>()
                    categories.add(ThemeCategoryResponse(0, appContext.getString(AppStrings.defaultCategoryTitle), null, 0, false))
                    categories.add(ThemeCategoryResponse(-1, appContext.getString(AppStrings.specialCategoryTitle), null, 0, false))
                    // A null data field still leaves the two local entries, so a successful status
                    // yields at least two categories.
                    responseData.data?.let { categories.addAll(it) }
                    mutableCategories.value = categories
                } else {
                    mutableLoadState.value = LoadState.FAILED
                    mutableCategories.value = emptyList()
                }
            } catch (ignored: Exception) {
                // Exceptions end in the same state as a non-true status.
                mutableLoadState.value = LoadState.FAILED
                mutableCategories.value = emptyList()
            }
        }
    }

    fun setCategoryId(categoryId: Long) {
        this.categoryId = categoryId
    }
}
