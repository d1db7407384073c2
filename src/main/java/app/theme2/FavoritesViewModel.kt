/*
 * Exposes one paged stream of favorites that follows the selected favorite type: themes, icon
 * packs or wallpapers. Each type has its own Pager, and one of three private Flow adapters rewraps
 * its items as MyBannerItem, so every tab is rendered from one list model. The type stream drives
 * everything: a new type cancels the old pager collection and switches to the new one. Native ad
 * entries share the "my_favorite" cache key, which is released when the view model is cleared.
 */
package app.theme2

import ads.provider.AdManagerProvider
import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.map
import app.banner.AdSize2
import app.paging.IconPackListLoader
import app.ralvetra.api.ThemeApi
import app.ui.items.ListItem
import app.wallpaper.items.ContentItem
import app.wallpaper.paging.MyWallpaperPagingSource
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.theme_pack.data.model.MyBannerItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeFavoriteType
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeItem
import com.lanrivio.ralvetra.theme_pack.data.source.MyThemePagingSource
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperApi
import com.lanrivio.ralvetra.wallpaper_pack.model.repository.WallpaperRepository
import app.analytics3.AnalyticsCore
import favorite.FavoriteViewModel
import app.icon.model.IconModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

class FavoritesViewModel(
    private val appContext: Context,
    private val wallpaperApi: WallpaperApi,
    private val themeApi: ThemeApi,
    private val key: String? = null,
    private val wallpaperRepository: WallpaperRepository = WallpaperRepository(
        appContext,
        wallpaperApi
    ),
) : FavoriteViewModel(ThemeFavoriteType.THEME) {

    /**
     * Built once and cached in viewModelScope, so returning to the icon pack tab reuses the pages
     * already loaded, unlike the theme and wallpaper pagers below.
     */
    private val favoriteItems = Pager(
        config = PagingConfig(pageSize = 24),
        pagingSourceFactory = ::createTopCollection
    ).flow.cachedIn(viewModelScope).let(::FavoritesBannerFlow)

    /**
     * transformLatest cancels collection for the previous type as soon as a new one arrives, so
     * only one pager is collected at a time.
     */
    override val state: StateFlow<PagingData<MyBannerItem>> = favoriteTypeFlow().transformLatest {
        // Supplies the scope passed to cachedIn below; it ends when this block is cancelled, so
        // theme and wallpaper caches are dropped and reload from the first page on each switch
        // back.
        coroutineScope {
        emitAll(
            when (it) {
                ThemeFavoriteType.THEME -> Pager(
                    config = PagingConfig(pageSize = 24),
                    pagingSourceFactory = {
                        MyThemePagingSource(
                            appContext,
                            themeApi,
                            delayMillis,
                            nativeCacheKey = "my_favorite"
                        )
                    }
                ).flow.cachedIn(this).let(::ThemeBannerFlow)

                ThemeFavoriteType.ICON_PACK -> favoriteItems

                ThemeFavoriteType.WALLPAPER -> Pager(
                    config = PagingConfig(pageSize = 24),
                    pagingSourceFactory = {
                        MyWallpaperPagingSource(
                            appContext,
                            wallpaperRepository,
                            CollectionType.TOP,
                            delayMillis,
                            nativeCacheKey = "my_favorite"
                        )
                    }
                ).flow.cachedIn(this)
                    .let(::WallpaperBannerFlow)

            }
        )
        }
    }.stateIn(PagingData.empty())

    override fun onCleared() {
        super.onCleared()
        // Frees the native ad cache stored under "my_favorite", the key given to both paging
        // sources above and to icon pack native items.
        AdManagerProvider.getInstance().getCacheNative("my_favorite").release()
    }

    /**
     * Used as the pager's source factory, so each refresh or invalidation gets a fresh loader,
     * because a PagingSource cannot be reused after it is invalidated.
     */
    private fun createTopCollection(): PagingSource<Int, ListItem> {
        return IconPackListLoader(
            appContext = appContext,
            collectionType = CollectionType.TOP,
            delayMillis = delayMillis
        )
    }

    /**
     * Icons keep their model, and native ad rows become a medium ad without media under the shared
     * key.
     */
    private class FavoritesBannerFlow(
        private val source: Flow<PagingData<ListItem>>,
    ) : Flow<PagingData<MyBannerItem>> {
        override suspend fun collect(collector: FlowCollector<PagingData<MyBannerItem>>) {
            source.collect { pagingData ->
                pagingData.map {
                    when (it) {
                        is ListItem.IconItem -> MyBannerItem.Icon(it.iconModel)
                        is ListItem.NativeAdItem -> MyBannerItem.Native(
                            "my_favorite",
                            AdSize2.MEDIUM_NO_MEDIA
                        )

                        else -> {
                            // Unexpected item types throw only while analytics logging is enabled;
                            // otherwise they fall through to a placeholder.
                            if (AnalyticsCore.getInstance().isLoggingEnabled()) {
                                throw IllegalArgumentException(
                                    "Invalid icon item type: $it"
                                )
                            }
                            // A default IconModel with an empty list stands in for the item, so
                            // the page keeps one entry per loaded item.
                            MyBannerItem.Icon(IconModel(), emptyList())
                        }
                    }
                }.let { collector.emit(it) }
            }
        }
    }

    /**
     * The when covers every ThemeItem case with no else, so a new ThemeItem subtype will not
     * compile until it is handled here.
     */
    private class ThemeBannerFlow(
        private val source: Flow<PagingData<ThemeItem>>,
    ) : Flow<PagingData<MyBannerItem>> {
        override suspend fun collect(collector: FlowCollector<PagingData<MyBannerItem>>) {
            source.collect { pagingData ->
                pagingData.map {
                    when (it) {
                        is ThemeItem.Native -> MyBannerItem.Native(it.cachedKey, it.nativeType)
                        is ThemeItem.MyTheme -> MyBannerItem.Theme(it.theme)
                        // These rows carry no theme, so each becomes an empty Theme entry rather
                        // than being dropped, since map yields exactly one output per input.
                        ThemeItem.Banner,
                        ThemeItem.ItemRandom,
                        ThemeItem.TopTheme,
                            -> MyBannerItem.Theme()
                    }
                }.let { collector.emit(it) }
            }
        }
    }

    /**
     * Passes each native ad's own cache key and type through unchanged.
     */
    private class WallpaperBannerFlow(
        private val source: Flow<PagingData<ContentItem>>,
    ) : Flow<PagingData<MyBannerItem>> {
        override suspend fun collect(collector: FlowCollector<PagingData<MyBannerItem>>) {
            source.collect { pagingData ->
                pagingData.map {
                    when (it) {
                        is ContentItem.NativeAdItem -> MyBannerItem.Native(
                            it.cachedKey,
                            it.nativeType
                        )

                        is ContentItem.WallpaperItem -> MyBannerItem.Wallpaper(it.wallpaper)
                        else -> {
                            // Same rule as the icon mapping: it throws while logging is enabled,
                            // otherwise it substitutes an empty WallpaperDto.
                            if (AnalyticsCore.getInstance().isLoggingEnabled()) {
                                throw IllegalArgumentException(
                                    "Invalid item type: $it"
                                )
                            }
                            MyBannerItem.Wallpaper(WallpaperDto())
                        }
                    }
                }.let { collector.emit(it) }
            }
        }
    }

}
