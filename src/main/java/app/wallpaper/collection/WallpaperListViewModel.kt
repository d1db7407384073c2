/*
 * Builds the wallpaper list screen's paged stream: a Pager over WallpaperPagingSource supplies
 * wallpaper pages, and each emitted page set gets header rows for a collection strip, an optional
 * native ad and a featured strip. Construction starts two fetches, collections and featured, and
 * stores their results in fields. The stream waits on both jobs before adding headers, so the
 * headers reflect the finished loads. With each emission the view model also publishes how many
 * headers there are and where the ad sits, plus a loading flag.
 */
package app.wallpaper.collection

import app.wallpaper.util.*
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import app.ads.callback.AdCallback2
import app.banner.AdSize2
import com.pritebex.fastlauncher.R.string as AppStrings
import app.wallpaper.items.ContentItem
import app.wallpaper.paging.WallpaperPagingSource
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperApi
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class WallpaperListViewModel(
    @SuppressLint("StaticFieldLeak") private val appContext: Context,
    wallpaperApi: WallpaperApi = WallpaperApi.getApi(),
    private val wallpaperRepository: WallpaperRepository = WallpaperRepository(appContext, wallpaperApi),
) : ViewModel() {

    companion object {
        private const val TAG = "WallpaperListViewModel"
    }

    /**
     * Starting key handed to each new paging source; it changes only through setPage.
     */
    private var page = 0L

    private var wallpapers: List<Any> = emptyList()
    private var featured: List<Any> = emptyList()

    /**
     * Kept so the stream can join the fetches before it builds headers; each loadWallpapers call
     * replaces both jobs.
     */
    private var loadJob: Job? = null
    private var featuredJob: Job? = null

    /**
     * Read once at construction, so a later config change does not affect this instance.
     */
    private val nativeListEnabled = !AppConfig.getInstance().getBoolean("hide_native_wallpaper_pack_list")

    /**
     * cachedIn keeps loaded pages in the view model scope, so a new collector reuses them instead
     * of reloading.
     */
    private val pagedWallpapers = Pager(PagingConfig(pageSize = 24), pagingSourceFactory = { createDataSource() }).flow
        .cachedIn(viewModelScope)

    // Number of items placed above the wallpapers, and the native ad's index among them (-1 when there is none)
    private val _pageInfo = MutableStateFlow(0 to -1)
    val pageInfoState = _pageInfo.asStateFlow()

    private val _hasContent = MutableStateFlow(false)
    private val hasContent = _hasContent.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val loadingState = _isLoading.asStateFlow()

    val wallpaperStream = WallpaperStreamFlow()

    inner class WallpaperStreamFlow : Flow<PagingData<ContentItem>> {

        override suspend fun collect(collector: FlowCollector<PagingData<ContentItem>>) =
            pagedWallpapers.collect(InternalCollector(collector))

        inner class InternalCollector(val collector: FlowCollector<PagingData<ContentItem>>) : FlowCollector<PagingData<ContentItem>> {

            override suspend fun emit(value: PagingData<ContentItem>) {
                // Each inserted header goes above the ones inserted before it
                var pagingData = value.insertHeaderItem(item = ContentItem.HeaderItem(AppStrings.WALLPAPER_HEADER))
                // Starts at 1 to count the section header inserted just above.
                var itemCount = 1
                var nativeIndex = -1
                // Suspends until both fetches finish or fail, so even the first emission carries
                // the lists; a null job is skipped.
                loadJob?.join()
                featuredJob?.join()

                if (wallpapers.isNotEmpty()) {
                    pagingData = pagingData.insertHeaderItem(item = ContentItem.CollectionListItem(wallpapers))
                    itemCount++
                }

                val adManager = AdManagerProvider.getInstance().getCacheNative("wallpaper_list")
                // Besides the ad cache state and the remote flag, the ad needs both lists to be
                // non-empty.
                if (!adManager.isDisabled() && nativeListEnabled && featured.isNotEmpty() && wallpapers.isNotEmpty()) {
                    adManager.loadDefault(AdCallback2 {})
                    val nativeAd = ContentItem.NativeAdItem(
                        "wallpaper_list", if (AppConfig.getInstance().getBoolean("use_large_native_wallpaper_list")) AdSize2.LARGE_NEW else AdSize2.MEDIUM_NO_MEDIA
                    )
                    // The index is set to 1 because the featured strip, which is non-empty on this
                    // path, is inserted above the ad.
                    pagingData = pagingData.insertHeaderItem(item = nativeAd)
                    itemCount++
                    nativeIndex = 1
                }

                Log.d(TAG, "$featured: ")
                // This latches: once the flag is true, later emissions never set it back to false.
                if (!hasContent.value) {
                    _hasContent.value = featured.isNotEmpty() && wallpapers.isNotEmpty()
                }

                if (featured.isNotEmpty()) {
                    pagingData = pagingData.insertHeaderItem(item = ContentItem.FeaturedListItem(featured))
                    itemCount++
                } else if (nativeIndex != -1) {
                    nativeIndex = 0
                }

                // From the top, the order is featured, ad, collections, section header, then
                // wallpapers; for example, with both lists loaded and the ad shown, this publishes
                // 4 to 1.
                _pageInfo.value = itemCount to nativeIndex
                this.collector.emit(pagingData)
            }
        }
    }

    init {
        loadWallpapers()
    }

    private class InitExceptionHandler(
        private val vm: WallpaperListViewModel,
    ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {

        /**
         * Runs when the collection fetch throws, so the loading flag does not stay true;
         * wallpapers keeps its previous value.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.w(TAG, "init: ", exception)
            vm._isLoading.value = false
        }
    }

    private class FeaturedExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {

        /**
         * A failed featured fetch is only logged; featured keeps its value, and while it is empty
         * the featured header and the ad are left out.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.w(TAG, "init: featured", exception)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the native ad caches for this list's key and for the theme preview key.
        AdManagerProvider.getInstance().getCacheNative("wallpaper_list").release()
        AdManagerProvider.getInstance().getCacheNative("native_theme_preview").release()
    }

    fun loadWallpapers() {
        // Each fetch asks for page 1 with 10 items, and the two run in parallel; a null data field
        // becomes an empty list.
        loadJob = viewModelScope.launch(InitExceptionHandler(this)) {
            _isLoading.value = true
            wallpapers = wallpaperRepository.fetchCollections(1, 10).data ?: emptyList()
            _isLoading.value = false
        }

        featuredJob = viewModelScope.launch(FeaturedExceptionHandler()) {
            featured = wallpaperRepository.fetchFeatured(1, 10).data ?: emptyList()
        }
    }

    fun setPage(pageIdWhenFailed: Long) {
        // Affects only paging sources created afterwards; the current source keeps its key until
        // the pager calls the factory again.
        page = pageIdWhenFailed
    }

    /**
     * The Pager calls this for each fresh source, and page is read at that moment.
     */
    private fun createDataSource() = WallpaperPagingSource(appContext, wallpaperRepository, page)
}
