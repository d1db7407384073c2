/*
 * Fetches the theme categories in the background. When the first category has a positive id, it
 * also fetches that category's themes so a later screen can take them from fetchPreview instead of
 * requesting them again. State lives in the singleton's fields, which are written from
 * Default-dispatcher coroutines and read from the caller's coroutine. fetchPreview hands out the
 * stored result once and clears it. preload must have finished its themes request before
 * fetchPreview returns anything.
 */
package counter

import android.content.Context
import app.ralvetra.api.ThemeApi
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import app.config2.getLocaleLanguage
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ThemePreloader {
    private val scope = CoroutineScope(Dispatchers.Default)

    private val apiLazy = lazy { createApi() }
    private val api: ThemeApi
        get() = apiLazy.value

    private fun createApi(): ThemeApi = ThemeApi.createApi()

    private var categories: List<ThemeCategoryResponse>? = null
    private var selectedResponse: BaseResponse<*>? = null
    private var selectedId: Int? = null

    private var preloadJob: Job? = null
    private var previewJob: Job? = null
    private var  loading  = false

    /**
     * Returns null unless tab is 1 and categoryId equals the preloaded first id. A match returns
     * the response once and clears it, so a second call gets null.
     */
    suspend fun fetchPreview(tab: Int, categoryId: Int): BaseResponse<*>? {
        if (tab != 1) return null
        // selectedId is set only after the themes request finishes, so while a preload is still in
        // flight this returns null before reaching the joins.
        if (selectedId == null || selectedId != categoryId) return null
        preloadJob?.join()
        previewJob?.join()
        previewJob = null
        return selectedResponse.also {
            selectedResponse = null
            selectedId = null
        }
    }

    fun preload(appContext: Context) {
        // Repeated calls are ignored while loading. The flag is cleared on a stored preview, an
        // unusable first id, or a failed request.
        if (loading) return
        categories = null
        selectedResponse = null
        selectedId = null
        previewJob?.cancel()
        preloadJob?.cancel()
        loading = true
        preloadJob = scope.launch(CoroutineExceptionHandler{_,_->
            loading = false
        }) {
            val list = api
                .getAllThemeCategory(lang = appContext.getLocaleLanguage() ?: "en")
                ?.data
                .orEmpty()
            categories = list

            // An empty or missing list, or a first id of 0 or below, stops here without a themes
            // request.
            val firstId = categories?.firstOrNull()?.id
            if (firstId == null || firstId <= 0){
                loading = false
                return@launch
            }

            // preload the themes of the first category
            previewJob = scope.launch(CoroutineExceptionHandler{_,_->
                loading = false
            }) {
                // The themes request runs as a separate job in the same scope, so preloadJob can
                // complete before previewJob. This is why fetchPreview joins both.
                val detail = api.getAllThemes(
                    categoryIds = firstId,
                )
                selectedResponse = detail
                selectedId = firstId
                loading = false
            }
        }
    }
}
