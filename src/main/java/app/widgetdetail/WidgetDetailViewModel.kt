/*
 * Backs a widget detail screen. It loads one widget by id into themeState, pages suggested
 * widgets, and merges both into one paged list with a header, an optional native ad and detail
 * items. loadTheme runs at construction and keeps unlockedState true only while the fetch runs;
 * widgetFlow joins that job before it adds the detail items. saveAndApply inserts the loaded
 * widget through the repository and reports the outcome through loadState and a string resource id
 * in saveResult. The two native ad caches named in the companion are destroyed in onCleared.
 */
package app.widgetdetail

import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import androidx.paging.map
import app.banner.AdSize2 as NativeAdSize
import widget.cache.WidgetLoader
import com.lanrivio.ralvetra.view.ResourceUtils
import counter.ApplyCounter
import app.widget.HeaderItem
import app.widget.NativeItem
import app.widget.ThumbsPreviewItem
import app.widget.WidgetDetailItem
import app.widget.WidgetItem
import app.widget.WidgetSuggestItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import app.widget5.WidgetParams
import app.config2.ThemeAdsPrefs
import app.iconpreview.PreviewStatus
import app.widget2.ThemeWidgetRepository
import app.widget3.WidgetPagingSource
import com.lanrivio.ralvetra.base.model.BaseItem
import com.pritebex.fastlauncher.R.string as AppStrings

class WidgetDetailViewModel(
    private val appContext: Context,
    private val widgetId: Int,
    private val widgetRepository: ThemeWidgetRepository = ThemeWidgetRepository.getInstance(appContext),
    private val widgetSize: Int,
    private val widgetKey: String?,
    private val localWidgetRepository: WidgetLoader = WidgetLoader(appContext),
    private val unlockByAdsPreferences: ThemeAdsPrefs = ThemeAdsPrefs(appContext)
) : ViewModel() {
    /**
     * The orientation is read once at construction, and the native ad row is inserted only when it
     * was landscape.
     */
    private val largeTheme =
        ResourceUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
    private var loadJob: Job? = null
    /**
     * pagingSourceFactory reads this each time it builds a new WidgetPagingSource, so
     * setCacheTimestamp only affects sources created after the call.
     */
    private var cacheTimestamp: Long = 0
    private val themeState = MutableStateFlow<WidgetItem?>(null)
    private val unlockedState = MutableStateFlow(false)
    private val unlockedFlow = unlockedState.asStateFlow()
    /**
     * Pages of 24 WidgetItems are wrapped as WidgetSuggestItem, and cachedIn shares the loaded
     * pages across collectors for the life of viewModelScope.
     */
    private val combinedState = Pager(
        PagingConfig(pageSize = 24), pagingSourceFactory = {
            WidgetPagingSource(
                context = appContext,
                widgetRepository = widgetRepository,
                widgetId = widgetId,
                cacheTimestamp = cacheTimestamp,
                widgetKey = widgetKey,
                themeId = widgetSize
            )
        }
    ).flow.map { pagingData: PagingData<WidgetItem> ->
        pagingData.map { item ->
            WidgetSuggestItem(item) as BaseItem
        }
    }.cachedIn(viewModelScope)
    private val loadState = MutableStateFlow(PreviewStatus.IDLE)

    fun setCacheTimestamp(cacheTimestamp: Long) {
        this.cacheTimestamp = cacheTimestamp
    }

    fun getLoadStateFlow(): StateFlow<PreviewStatus> {
        return loadState
    }

    fun getThemeStateFlow(): StateFlow<WidgetItem?> {
        return themeState
    }

    fun getUnlockedFlow(): StateFlow<Boolean> {
        return unlockedFlow
    }

    /**
     * Runs the save on the IO dispatcher and maps a stored id of zero or less to null, so 7L
     * becomes 7 and 0L becomes null.
     */
    suspend fun resolveThemeId(t: WidgetParams): Int? {
        return withContext(Dispatchers.IO) {
            val id = localWidgetRepository.saveWidget(t)
            if (id <= 0) null else id.toInt()
        }
    }

    /**
     * Holds the string resource id of the last save outcome and stays null until saveAndApply sets
     * it.
     */
    private val saveResult = MutableStateFlow<Int?>(null)

    init {
        // loadJob and the flows are declared above this block, so they are initialized before
        // loadTheme assigns loadJob. A field with an initializer placed below this block would be
        // set after this call.
        loadTheme()
    }

    /**
     * Only this method changes unlocked and applied, and it also stores widgetId in the ads
     * preferences, where unlocked reads its starting value.
     */
    fun unlockWidget() {
        applied = true
        unlocked = true
        unlockByAdsPreferences.addWidgetId(widgetId)
    }

    /**
     * Both cached native ads are destroyed so they are not kept after the screen's ViewModel ends.
     */
    override fun onCleared() {
        super.onCleared()
        AdManagerProvider.getInstance()
            .getCacheNative(KEY_AD_WIDGET_DETAIL)
            .destroyAd()
        AdManagerProvider.getInstance().getCacheNative(KEY_AD_THEME_PREVIEW)
            .destroyAd()
    }

    fun saveAndApply() {
        loadState.value = PreviewStatus.LOADING
        // For any exception other than cancellation, such as one from toModel or
        // insertThemeWidget, the handler reports save_failed and sets loadState back to IDLE
        // rather than FAILED.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            if (throwable !is CancellationException) {
                saveResult.value = AppStrings.save_failed
                loadState.value = PreviewStatus.IDLE
            }
        }) {
            // keeps the loading state for at least one second
            val delayJob = launch { delay(1000) }
            val theme = themeState.value?.widget
            val id = theme?.toModel()?.let {
                widgetRepository.insertThemeWidget(it)
            }
            // If the insert takes 300 ms, this join still holds LOADING until the full 1000 ms
            // have passed.
            delayJob.join()

            // A null id means no theme was loaded. A null or non-positive id counts as failure,
            // and only a positive id records an apply and reports success.
            loadState.value = if ((id ?: 0) > 0) {
                ApplyCounter.countApply(ApplyCounter.ApplyType.WIDGET, theme?.id)
                saveResult.value = AppStrings.save_success
                PreviewStatus.SUCCESS_SAVE_AND_APPLY
            } else {
                saveResult.value = AppStrings.save_failed
                PreviewStatus.FAILED
            }
        }
    }

    /**
     * t is the value unlockedState holds while the fetch runs. It returns to false after success,
     * after a logged failure and after cancellation. A null fetch result leaves themeState
     * unchanged.
     */
    fun loadTheme(t: Boolean = true) {
        loadJob = viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
            unlockedState.value = false
        }) {
            unlockedState.value = t
            try {
                widgetRepository.fetchWidget(widgetId)?.let { themeState.value = it }
            } catch (e: CancellationException) {
                unlockedState.value = false
                throw e
            } catch (e: Exception) {
                Log.e("Loading Theme error", "An unexpected error occurred: ${e.message}")
            }
            unlockedState.value = false
        }
    }

    fun resetLoadState() {
        loadState.value = PreviewStatus.IDLE
    }

    /**
     * Starts from whether the preferences already list this widgetId.
     */
    var unlocked: Boolean = unlockByAdsPreferences.isWidgetApplied(widgetId)
        private set
    var applied: Boolean = false
        private set
    var refreshing = false

    /**
     * insertHeaderItem prepends, so each later insert lands above the last. The final order is
     * thumbs, detail, native ad if shown, the recommend header, then the suggestions.
     */
    val widgetFlow =
        combine(combinedState, themeState) { pagingData, widget ->
            val header = HeaderItem(AppStrings.app_recommend)
            val headerCombined = pagingData.insertHeaderItem(item = header)
            val cacheNative =
                AdManagerProvider.getInstance().getCacheNative(
                    KEY_AD_WIDGET_DETAIL
                )
            val combined =
                if (!cacheNative.isAdDisabled() && largeTheme) {
                    // loadAd is called with an empty callback each time combine emits.
                    cacheNative.loadAd {
                    }
                    val nativeCombined = headerCombined.insertHeaderItem(
                        item = NativeItem(
                            KEY_AD_WIDGET_DETAIL,
                            if (AppConfig.getInstance().getBoolean(
                                    "use_large_native_theme_preview"
                                )
                            ) NativeAdSize.LARGE_NEW else NativeAdSize.MEDIUM_NO_MEDIA
                        )
                    )
                    nativeCombined
                } else {
                    headerCombined
                }

            // the detail items need the theme loaded by loadTheme
            loadJob?.join()
            // While themeState is still null, the list has no detail or thumb items.
            widget?.let {
                val detailHeader =
                    combined.insertHeaderItem(item = WidgetDetailItem(it))
                val thumbHeader =
                    detailHeader.insertHeaderItem(item = ThumbsPreviewItem(it))
                thumbHeader
            } ?: combined
        }

    /**
     * Keys for the native ad caches in AdManagerProvider that are used by this screen.
     */
    companion object {
        private const val KEY_AD_WIDGET_DETAIL = "widget_detail"
        private const val KEY_AD_THEME_PREVIEW = "native_theme_preview"
    }
}
