/*
 * Declares the theme server's HTTP endpoints as Retrofit suspend functions and builds the client
 * that serves them. The companion first configures OkHttp with timeouts and optional body logging.
 * It then creates Retrofit on a base URL read at build time, and the interface proxy is made from
 * that Retrofit. The list endpoints share paging and ordering defaults, and two of them also send
 * the package name and cached-count values, which are read each time a call is made.
 */
package app.ralvetra.api

import app.analytics3.AnalyticsCore
import app.config2.ThemeConfig
import app.config2.ThemeKeyState
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface ThemeApi {
    /**
     * Kotlin evaluates the packageName and appKey defaults on each call, and Retrofit leaves out
     * any query parameter whose value is null.
     */
    @GET("hk/theme_suggestion/{id}")
    suspend fun getSuggestionTheme(
        @Path("id") id: Int,
        @Query("page") page: Int = 1,
        @Query("lang") lang: String = "en",
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
        @Query("package_name") packageName: String = ThemeConfig.getActiveAuthority(),
        @Query("app_key") appKey: Int? = ThemeConfig.getCachedCount()
    ): BaseResponse<List<ThemeResponse>>

    /**
     * Unlike the other list calls, lang has no default here, and no package name or app key is
     * sent.
     */
    @GET("hk/theme_packs/{id}")
    suspend fun getRalveTra(
        @Path("id") id: Int,
        @Query("lang") lang: String,
    ): BaseResponse<List<ThemeResponse>>

    /**
     * categoryIds, isTop and isNew are sent only when non-null, so by default none of these
     * filters appears in the URL.
     */
    @GET("hk/theme_packs")
    suspend fun getAllThemes(
        @Query("category_ids") categoryIds: Int? = null,
        @Query("is_top") isTop: Int? = null,
        @Query("page") page: Int = 1,
        @Query("lang") lang: String = "en",
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
        @Query("is_new") isNew: Int? = null,
        @Query("package_name") packageName: String = ThemeConfig.getActiveAuthority(),
        @Query("app_key") appKey: Int? = ThemeConfig.getCachedCount()
    ): BaseResponse<List<ThemeResponse>>


    @GET("hk/categories")
    suspend fun getAllThemeCategory(
        @Query("type") type: Int = 0,
        @Query("lang") lang: String = "en",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
    ): BaseResponse<List<ThemeCategoryResponse>>

    /**
     * type and id go in a form-encoded body, and the Any response type leaves the payload
     * unmodelled.
     */
    @FormUrlEncoded
    @POST("hk/apply")
    suspend fun applyTheme(
        @Field("type") type: String,
        @Field("id") id: Int
    ): BaseResponse<Any>
    companion object {
        // Each call builds a fresh OkHttpClient and Retrofit, so a changed key or logging state
        // applies only to APIs created afterwards.
        fun createApi(): ThemeApi = createRetrofit().create(ThemeApi::class.java)

        /** The theme server's Retrofit, shared by the icon-pack API. */
        fun createRetrofit(): Retrofit {

            val logging = HttpLoggingInterceptor().apply {
                level = if (AnalyticsCore.getInstance().isActive) {
                    HttpLoggingInterceptor.Level.BODY
                } else {
                    HttpLoggingInterceptor.Level.NONE
                }
            }

            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()


            // Retrofit rejects a base URL whose path lacks a trailing slash, so the current key
            // must end with one.
            val retrofit = Retrofit.Builder()
                .baseUrl(ThemeKeyState.getCurrentKey())
                .client(okHttpClient)
                .addConverterFactory(
                    GsonConverterFactory.create()
                )
                .build()

            return retrofit
        }
    }
}
