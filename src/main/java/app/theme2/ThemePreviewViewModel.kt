/*
 * Drives a theme preview screen. loadPreview fetches the first theme of categoryType, while a
 * pager of 24-item pages streams further preview items from ThemePagingSource2. previewItems
 * combines each paging emission with the current theme, prepends header rows (title, optional
 * native ad, theme detail, thumbnails) and records how many in itemCount. The combine waits on
 * loadJob and thumbsJob before adding the detail and thumbnail rows. Cached native ads are
 * destroyed when the model is cleared.
 */
package app.theme2

import app.wallpaper.util.*
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import app.banner.AdSize2
import app.config2.getLocaleLanguage
import com.pritebex.fastlauncher.R.string as AppStrings
import app.ralvetra.api.ThemeApi
import app.widget2.ThemeWidgetRepository
import com.lanrivio.ralvetra.icon_studio.data.IconRepository
import com.lanrivio.ralvetra.theme_pack.data.model.ThemePreviewItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThumbPreview
import com.lanrivio.ralvetra.theme_pack.data.source.ThemePagingSource2
import com.lanrivio.ralvetra.view.nativeThemePreviewType
import counter.ThemeRepository
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ThemePreviewViewModel(
    private val appContext: Context,
    private val categoryType: Int,
    private val themeApi: ThemeApi = ThemeApi.createApi(),
    private val iconRepository: IconRepository,
    private val repository: ThemeRepository = ThemeRepository(
        appContext,
        themeApi
    ),
    private val widgetRepository: ThemeWidgetRepository = ThemeWidgetRepository.getOrCreate(
        appContext
    )
) : ViewModel() {
    private var loadJob: Job? = null
    private var thumbsJob: Job? = null
    /**
     * Read by createPagingSource each time the pager builds a new source, so setPageKey only
     * affects sources created afterwards.
     */
    private var pageKey: Long = 0
    private var loaded: Boolean = false
    /**
     * Evaluated once when the model is built.
     */
    private val isLargeScreen = nativeThemePreviewType() == 2

    private val mutableItemCount = MutableStateFlow(0)
    val itemCount = mutableItemCount.asStateFlow()

    private val mutableTheme = MutableStateFlow<ThemeResponse?>(null)
    val theme: StateFlow<ThemeResponse?> get() = mutableTheme
    /**
     * Written inside thumbsJob and read in the combine only after joining that job.
     */
    private var thumbs = emptyList<ThumbPreview>()
    private val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    /**
     * cachedIn keeps loaded pages in viewModelScope, so re-collecting previewItems does not
     * refetch them.
     */
    private val pagingFlow = Pager(
        PagingConfig(pageSize = 24),
        pagingSourceFactory = ::createPagingSource
    ).flow.cachedIn(viewModelScope)

    init {
        // Runs before previewItems is initialized, which is harmless because that flow reads
        // loadJob only once collected.
        loadPreview()
    }

    // insertHeaderItem prepends, so each later insert ends up above the earlier ones
    val previewItems =
        combine(pagingFlow, mutableTheme) { paging: PagingData<ThemePreviewItem>, theme: ThemeResponse? ->
            var paging = paging
            // Example: on a large screen with an unloaded ad, a theme and thumbnails, size ends at
            // 4, ordered thumbs, detail, ad, title from the top.
            var size = 0
            paging = paging.insertHeaderItem(item = ThemePreviewItem.Header(
                AppStrings.themePreviewHeader
            ))
            size++
            val nativeThemePreview =
                AdManagerProvider.getInstance().getCacheNative("theme_preview")
            // The ad row is added only on large screens while the cached ad is not yet loaded, and
            // loading is started with an empty callback.
            if (!nativeThemePreview.isLoaded() && isLargeScreen) {
                nativeThemePreview.loadDefault { }
                paging = paging.insertHeaderItem(
                    item = ThemePreviewItem.Native(
                        "theme_preview",
                        if (AppConfig.getInstance()
                                .getBoolean("use_large_native_theme_preview")
                        ) AdSize2.LARGE_NEW else AdSize2.MEDIUM_NO_MEDIA
                    )
                )
                size++
            }
            // Waits for the latest preview load so the detail row is not built mid-request; a null
            // job skips the wait.
            loadJob?.join()
            var theme: ThemeResponse? = theme
            if (theme != null) {
                paging = paging.insertHeaderItem(item = ThemePreviewItem.ThemeDetail(theme))
                size++
            }
            thumbsJob?.join()
            if (thumbs.isNotEmpty()) {
                paging = paging.insertHeaderItem(item = ThemePreviewItem.ThumbsPreview(thumbs))
                size++
            }
            // Counts only the prepended rows, not paged items.
            mutableItemCount.value = size
            paging
        }

    fun isLoaded() = loaded

    private fun createPagingSource() =
        ThemePagingSource2(appContext, categoryType, themeApi, pageKey)

    override fun onCleared() {
        super.onCleared()
        AdManagerProvider.getInstance().getCacheNative("theme_preview").destroy()
        AdManagerProvider.getInstance().getCacheNative("native_theme_preview").destroy()
    }

    fun loadPreview(reset: Boolean = true) {
        // Reassigning loadJob makes later combine runs wait on this newest load.
        loadJob = viewModelScope.launch(LoadErrorHandler()) {
            // The spinner shows only for a reset load.
            mutableLoading.value = reset
            try {
                val responseData = themeApi.getRalveTra(categoryType, appContext.getLocaleLanguage() ?: "en")
                // An empty or missing result leaves the previous theme in place.
                if (responseData != null && responseData.data?.isNotEmpty() == true) {
                    val data = responseData.data?.first()
                    val theme = checkNotNull(data)
                    mutableTheme.value = theme
                    // Thumbnail previews get their list index as the first argument.
                    thumbsJob = viewModelScope.launch(ThumbsErrorHandler()) {
                        thumbs = theme.thumbs?.mapIndexed { i, s -> ThumbPreview(i, s) }.orEmpty()
                    }
                }
            } catch (e: Exception) {
                Log.e("Loading Theme error", "An unexpected error occurred: ${e.message}")
            }
            // Reached after a caught exception too, so loading always ends false on that path.
            mutableLoading.value = false
        }
    }

    fun setPageKey(pageKey: Long) {
        this.pageKey = pageKey
    }

    /**
     * Inner so it can reset the loading flag when a failure escapes the try block.
     */
    private inner class LoadErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            mutableLoading.value = false
        }
    }

    /**
     * Only logs.
     */
    private class ThumbsErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.w("ThemePreviewViewModel", "init thumbs : ", exception)
        }
    }

    companion object
}
