package com.lanrivio.ralvetra.wallpaper_pack.model.repository

import Dg.E_2
import app.analytics3.AnalyticsCore
import app.config2.ThemeKeyState
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperFeaturedDto
import dh.y_2
import fh.f_2
import fh.s_2
import fh.t_2
import java.util.concurrent.TimeUnit

interface WallpaperApi {

    /**
     * Shares this path with getAllFeatured. Only the type default (2 here, 3 there) and the
     * response model tell the two calls apart.
     */
    @f_2("hk/categories")
    suspend fun getAllCollections(
        @t_2("page") page: Int = 1,
        @t_2("limit") limit: Int = 24,
        @t_2("type") type: Int = 2,
        @t_2("lang") lang: String = "en",
        @t_2("order_by") orderBy: String = "weight",
        @t_2("order") order: String = "desc"
    ): BaseResponse<List<WallpaperCollectionDto>>

    /**
     * type and is_top default to null. Per the note on type, 1 means Featured and 0 means normal
     * collections.
     */
    @f_2("hk/wallpapers")
    suspend fun getAllWallpapers(
        @t_2("page") page: Int = 1,
        @t_2("limit") limit: Int = 24,
        @t_2("is_top") isTop: Int? = null,
        @t_2("order_by") orderBy: String = "weight",
        @t_2("order") order: String = "desc",
        @t_2("type") type: Int? = null, //  1: Featured   0: Normal Collections
        @t_2("category_ids") categoryIds: List<Int>? = null,
        @t_2("lang") lang: String = "en"
    ): BaseResponse<List<WallpaperDto>>


    @f_2("hk/wallpaper_suggestion/{id}")
    suspend fun getSuggestionWallpaper(
        @s_2("id") wallpaperId: Int,
        @t_2("page") page: Int = 1,
        @t_2("limit") limit: Int = 24,
        @t_2("order_by") orderBy: String = "weight",
        @t_2("order") order: String = "desc",
        @t_2("category_ids") categoryIds: List<Int>? = null,
        @t_2("lang") lang: String = "en"
    ): BaseResponse<List<WallpaperDto>>

    @f_2("hk/categories")
    suspend fun getAllFeatured(
        @t_2("type") type: Int = 3,
        @t_2("page") page: Int = 1,
        @t_2("lang") lang: String = "en",
        @t_2("limit") limit: Int = 24,
        @t_2("order_by") orderBy: String = "weight",
        @t_2("order") order: String = "desc"
    ): BaseResponse<List<WallpaperFeaturedDto>>

    /**
     * Unlike the other calls, lang has no default here. A single id still comes back as a list.
     */
    @f_2("hk/wallpapers/{id}")
    suspend fun getWallpaper(@s_2("id") wallpaperId: Int, @t_2("lang") lang: String): BaseResponse<List<WallpaperDto>>



    companion object WallpaperApiHolder {
        // Built once, on the first getApi call. The key and the AnalyticsCore flag read in
        // createApi stay fixed for this instance after that.
        private val api: WallpaperApi by lazy { createApi() }

        private fun createApi(): WallpaperApi {
            val loggingInterceptor = Ug.a_2().apply {
                // BODY is chosen only while AnalyticsCore is active at creation time; otherwise
                // NONE.
                e(
                    if (AnalyticsCore.getInstance().isActive) {
                        Ug.a_2.b_2.BODY
                    } else {
                        Ug.a_2.b_2.NONE
                    }
                )
            }

            // Three separate 30-second limits.
            val okHttpClient = E_2.a_2()
                .e(30, TimeUnit.SECONDS)
                .R(30, TimeUnit.SECONDS)
                .O(30, TimeUnit.SECONDS)
                .a(loggingInterceptor)
                .c()
            return y_2.b_2()
                .c(ThemeKeyState.instance.getCurrentKey())
                .f(okHttpClient)
                .a(eh.a_2.f())
                .d()
                .b(WallpaperApi::class.java)
        }

        fun getApi(): WallpaperApi = api
    }
}
