/*
 * Wraps WallpaperApi so that callers pass only paging, type and id values. The repository adds the
 * request language from the app context and falls back to "en" when none is available. Each fetch
 * method builds its query arguments and makes one suspend call. Every other request parameter
 * keeps the default declared on WallpaperApi.
 */
package com.lanrivio.ralvetra.wallpaper_pack.model.repository

import android.content.Context
import app.config2.getLocaleLanguage
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.base.model.CollectionType
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperFeaturedDto

class WallpaperRepository(
    private val appContext: Context,
    private val wallpaperApi: WallpaperApi
) {
    suspend fun fetchCollections(
        page: Int,
        limit: Int = 24,
    ): BaseResponse<List<WallpaperCollectionDto>> {
        val lang = appContext.getLocaleLanguage() ?: "en"
        return wallpaperApi.getAllCollections(
            page = page,
            limit = limit,
            lang = lang
        ) ?: BaseResponse()
    }

    suspend fun fetchFeatured(
        page: Int,
        limit: Int,
    ): BaseResponse<List<WallpaperFeaturedDto>> {
        val lang = appContext.getLocaleLanguage() ?: "en"
        return wallpaperApi.getAllFeatured(
            page = page,
            lang = lang,
            limit = limit
        ) ?: BaseResponse()
    }

    suspend fun fetchWallpapers(
        page: Int,
        type: CollectionType = CollectionType.ALL,
        categoryId: Int? = null
    ): BaseResponse<List<WallpaperDto>> {

        // Determine "type" param for API call
        val typeValue: Int? = when (type) {
            // COLLECTION maps to type=0 and FEATURED to type=1. Every other CollectionType gives
            // null, so the type parameter is left out of the request.
            CollectionType.COLLECTION -> 0
            CollectionType.FEATURED -> 1
            else -> null
        }

        // Unlike typeValue, is_top is always sent: 1 only for TOP, otherwise 0. For example, TOP
        // with categoryId 5 sends is_top=1 and category_ids=5 but no type.
        val isTop = if (type == CollectionType.TOP) 1 else 0

        // A single category becomes a one-element list, and null leaves category_ids out.
        val categoryIds = categoryId?.let { listOf(it) }
        val lang = appContext.getLocaleLanguage() ?: "en"

        return wallpaperApi.getAllWallpapers(
            page = page,
            isTop = isTop,
            type = typeValue,
            categoryIds = categoryIds,
            lang = lang
        ) ?: BaseResponse()
    }

    /**
     * Gives the same result as fetchWallpapers, passing all three arguments through unchanged.
     */
    suspend fun fetchWallpapersByType(
        page: Int,
        type: CollectionType = CollectionType.ALL,
        categoryId: Int? = null
    ): BaseResponse<List<WallpaperDto>> =
        fetchWallpapers(page, type, categoryId)

    suspend fun fetchSuggestions(
        page: Int,
        wallpaperId: Int
    ): BaseResponse<List<WallpaperDto>> {
        val lang = appContext.getLocaleLanguage() ?: "en"
        // Passes only the id, page and language, so limit stays at 24 and ordering at weight desc.
        return wallpaperApi.getSuggestionWallpaper(
            wallpaperId = wallpaperId,
            page = page,
            lang = lang
        ) ?: BaseResponse()
    }

    suspend fun fetchWallpaperDetail(id: Int): BaseResponse<List<WallpaperDto>> {
        val lang = appContext.getLocaleLanguage() ?: "en"
        return wallpaperApi.getWallpaper(id, lang) ?: BaseResponse()
    }

    companion object
}
