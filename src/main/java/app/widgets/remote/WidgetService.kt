/*
 * Declares Retrofit endpoints for widget suggestions, listings and details and for categories, all
 * reached through one lazily built shared instance. The first getService call builds an OkHttp
 * client and a Retrofit instance with a Gson converter. The base URL and logging level are read
 * only then and stay fixed for the life of the process. Every endpoint needs a caller-supplied
 * signature and timestamp, while defaults such as package name and app key are evaluated anew on
 * each call.
 */
package app.widgets.remote

import app.analytics3.AnalyticsCore
import app.config2.ThemeConfig
import app.config2.ThemeKeyState
import app.widget.response.WidgetResponse
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WidgetService {
    companion object {
        /**
         * Renames the generated getter so it does not clash on the JVM with getService().
         */
        @get:JvmName("lazyService")
        private val service by lazy { createService() }

        fun getService(): WidgetService = service

        private fun createService(): WidgetService {
            val logging = HttpLoggingInterceptor()
            // Full request and response bodies are logged only if analytics reported active when
            // the service was built.
            logging.level =
                if (AnalyticsCore.getInstance().isActive) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

            // Connect, read and write each get 30 seconds before the call fails.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            // Retrofit rejects a base URL that does not end in a slash, which would make the first
            // getService call throw.
            return Retrofit.Builder()
                .baseUrl(ThemeKeyState.getCurrentKey())
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
                .create(WidgetService::class.java)
        }
    }

    /**
     * Retrofit leaves nullable parameters such as appKey or widgetSize out of the query string
     * when they are null.
     */
    @GET("hk/widgets_suggestion/{id}")
    suspend fun getSuggestion(
        @Path("id") id: Int,
        @Query("page") page: Int = 1,
        @Query("lang") lang: String = "en",
        @Query("limit") limit: Int = 24,
        @Query("package_name") packageName: String = ThemeConfig.getActiveAuthority(),
        @Query("app_key") appKey: Int? = ThemeConfig.getCachedCount(),
        @Query("widget_size") widgetSize: String? = null,
        @Query("signature") signature: String,
        @Query("timestamp") timestamp: Long
    ): BaseResponse<List<WidgetResponse>>

    /**
     * With categoryId left null, this hits the same path as getAll with no category filter.
     */
    @GET("hk/widgets")
    suspend fun getByCategory(
        @Query("lang") lang: String = "en",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
        @Query("package_name") packageName: String = ThemeConfig.getActiveAuthority(),
        @Query("app_key") appKey: Int? = ThemeConfig.getCachedCount(),
        @Query("category_id") categoryId: Int? = null,
        @Query("widget_size") widgetSize: String? = null,
        @Query("signature") signature: String,
        @Query("timestamp") timestamp: Long
    ): BaseResponse<List<WidgetResponse>>

    /**
     * The detail endpoint is still typed as a list response.
     */
    @GET("hk/widgets/{id}")
    suspend fun getDetail(
        @Path("id") id: Int,
        @Query("lang") lang: String = "en",
        @Query("package_name") packageName: String = ThemeConfig.getActiveAuthority(),
        @Query("app_key") appKey: Int? = ThemeConfig.getCachedCount(),
        @Query("signature") signature: String,
        @Query("timestamp") timestamp: Long
    ): BaseResponse<List<WidgetResponse>>

    @GET("hk/widgets")
    suspend fun getAll(
        @Query("lang") lang: String = "en",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
        @Query("is_new") isNew: Int? = null,
        @Query("package_name") packageName: String = ThemeConfig.getActiveAuthority(),
        @Query("app_key") appKey: Int? = ThemeConfig.getCachedCount(),
        @Query("widget_size") widgetSize: String? = null,
        @Query("signature") signature: String,
        @Query("timestamp") timestamp: Long
    ): BaseResponse<List<WidgetResponse>>

    /**
     * Unlike the widget endpoints, this one sends no package_name or app_key.
     */
    @GET("hk/categories")
    suspend fun getCategories(
        @Query("type") type: Int = 4,
        @Query("lang") lang: String = "en",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24,
        @Query("order_by") orderBy: String = "weight",
        @Query("order") order: String = "desc",
        @Query("signature") signature: String,
        @Query("timestamp") timestamp: Long
    ): BaseResponse<List<ThemeCategoryResponse>>
}
