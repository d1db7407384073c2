/*
 * Declares the remote wallpaper endpoints as Retrofit suspend functions and builds one shared
 * implementation for them. Callers get it through getApi. On first use, getApi creates an OkHttp
 * client with 30-second timeouts and a logging interceptor, uses Gson to turn responses into
 * BaseResponse wrappers, and reads the base URL once from ThemeKeyState.
 */
package com.lanrivio.ralvetra.wallpaper_pack.model.repository

import app.analytics3.AnalyticsCore
import app.config2.ThemeKeyState
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperFeaturedDto
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WallpaperApi {

    /**
     * Sends type=2 by default. getAllFeatured calls the same path with type=3 and parses the
     * result as WallpaperFeaturedDto instead.
     */
    @GET("hk/categories")
    suspend fun getAllCollections(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24,
        @Query("type") type: Int = 2,
        @Query("lang") lang: String = "en",
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc"
    ): BaseResponse<List<WallpaperCollectionDto>>

    /**
     * Retrofit leaves null query values such as isTop, type and categoryIds out of the URL. Each
     * element of categoryIds becomes its own parameter, so [3, 7] gives
     * category_ids=3&category_ids=7.
     */
    @GET("hk/wallpapers")
    suspend fun getAllWallpapers(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24,
        @Query("is_top") isTop: Int? = null,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
        @Query("type") type: Int? = null, //  1: Featured   0: Normal Collections
        @Query("category_ids") categoryIds: List<Int>? = null,
        @Query("lang") lang: String = "en"
    ): BaseResponse<List<WallpaperDto>>


    @GET("hk/wallpaper_suggestion/{id}")
    suspend fun getSuggestionWallpaper(
        @Path("id") wallpaperId: Int,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
        @Query("category_ids") categoryIds: List<Int>? = null,
        @Query("lang") lang: String = "en"
    ): BaseResponse<List<WallpaperDto>>

    @GET("hk/categories")
    suspend fun getAllFeatured(
        @Query("type") type: Int = 3,
        @Query("page") page: Int = 1,
        @Query("lang") lang: String = "en",
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc"
    ): BaseResponse<List<WallpaperFeaturedDto>>

    /**
     * Returns a list wrapper even for a single id. lang has no default here, so every caller must
     * pass it.
     */
    @GET("hk/wallpapers/{id}")
    suspend fun getWallpaper(@Path("id") wallpaperId: Int, @Query("lang") lang: String): BaseResponse<List<WallpaperDto>>



    companion object WallpaperApiHolder {
        // Built on the first getApi call and reused after that. The base URL is read only at that
        // moment, so a later change to ThemeKeyState's key does not reach this instance.
        @get:JvmName("lazyApi")
        private val api: WallpaperApi by lazy { createApi() }

        private fun createApi(): WallpaperApi {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                // The level is fixed when the client is built. BODY, which logs full request and
                // response bodies, applies only if AnalyticsCore is active at that moment;
                // otherwise nothing is logged.
                setLevel(
                    if (AnalyticsCore.getInstance().isActive) {
                        HttpLoggingInterceptor.Level.BODY
                    } else {
                        HttpLoggingInterceptor.Level.NONE
                    }
                )
            }

            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build()
            // Retrofit rejects a base URL that does not end in '/', and relative paths such as
            // hk/categories are resolved against it.
            return Retrofit.Builder()
                .baseUrl(ThemeKeyState.getCurrentKey())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WallpaperApi::class.java)
        }

        fun getApi(): WallpaperApi = api
    }
}
