/*
 * Loads theme widgets from a remote widget service and records widgets saved on the device. Each
 * remote call first gets a signature and timestamp from ThemeRepository.getThemeInfo and adds the
 * locale tag. Each returned WidgetItem then passes through resolveWidgetSize. Any failure becomes
 * null or a default BaseResponse, so callers get no exceptions. insertThemeWidget saves through
 * WidgetLoader and then registers the saved id with a content provider, and the companion object
 * keeps one shared instance.
 */
package app.widget2

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.config2.ThemeConfig
import counter.ThemeRepository
import app.util.GlideRequestUtils
import app.wallpaper.util.copyWithData
import app.watchface.layout.loadWidgetData
import app.widget.WidgetItem
import app.widget5.WidgetParams
import app.widgets.remote.WidgetService
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeCategoryResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import widget.cache.WidgetLoader

/**
 * The service defaults to WidgetService.getService() and the loader to a WidgetLoader built on
 * appContext; callers can pass others to replace the network or local storage.
 */
class ThemeWidgetRepository(
    val appContext: Context,
    private val widgetApi: WidgetService = WidgetService.getService(),
    val localWidgetRepository: WidgetLoader = WidgetLoader(appContext)
) {
    /**
     * Only the first item of the detail response is used. The signature is requested for this id's
     * string, whereas the list calls ask getThemeInfo without an id. Any thrown error yields null.
     */
    suspend fun fetchWidget(id: Int): WidgetItem? = runCatching {
        val params = ThemeRepository.getThemeInfo(appContext, id.toString())
        return@runCatching widgetApi.getDetail(
            lang = GlideRequestUtils.getLocaleTag(appContext),
            id = id,
            signature = params.signature,
            timestamp = params.timestamp
        ).data?.firstOrNull()?.resolveWidgetSize()
    }.getOrNull()

    suspend fun fetchWidgetPage(
        page: Int,
        pageSize: Int,
        query: String?
    ): BaseResponse<List<WidgetItem>> {
        // pageSize is sent as the id argument and query as widgetSize. Null data is copied into
        // the response as an empty list, and any failure gives a default BaseResponse.
        return runCatching {
            val params = ThemeRepository.getThemeInfo(appContext)
            widgetApi.getSuggestion(
                lang = GlideRequestUtils.getLocaleTag(appContext),
                page = page,
                id = pageSize,
                widgetSize = query,
                signature = params.signature,
                timestamp = params.timestamp
            ).let { response ->
                response.copyWithData(response.data?.map {
                    it.resolveWidgetSize()
                } ?: listOf())
            }
        }.getOrElse { BaseResponse() }
    }

    suspend fun fetchWidgets(
        categoryId: Int,
        source: String?,
        type: Int?
    ): BaseResponse<List<WidgetItem>> {
        return try {
            val params = ThemeRepository.getThemeInfo(appContext)
            // type picks the endpoint. Null or 0 lists everything, and -1 lists with isNew = 1.
            // Any other value, for example 7, calls getByCategory with categoryId 7. In all three
            // cases this method's categoryId is sent as page.
            val response = when (type) {
                null, 0 -> widgetApi.getAll(
                    lang = GlideRequestUtils.getLocaleTag(appContext),
                    page = categoryId,
                    widgetSize = source,
                    signature = params.signature,
                    timestamp = params.timestamp
                )
                -1 -> widgetApi.getAll(
                    lang = GlideRequestUtils.getLocaleTag(appContext),
                    page = categoryId,
                    widgetSize = source,
                    isNew = 1,
                    signature = params.signature,
                    timestamp = params.timestamp
                )
                else -> widgetApi.getByCategory(
                    lang = GlideRequestUtils.getLocaleTag(appContext),
                    page = categoryId,
                    widgetSize = source,
                    categoryId = type,
                    signature = params.signature,
                    timestamp = params.timestamp
                )
            }
            response.copyWithData(response.data?.map {
                it.resolveWidgetSize()
            } ?: listOf())
        } catch (e: Throwable) {
            BaseResponse()
        }
    }

    suspend fun fetchWidgetConfig(): BaseResponse<List<ThemeCategoryResponse>> = runCatching {
        val params = ThemeRepository.getThemeInfo(appContext)
        return@runCatching widgetApi.getCategories(
            lang = GlideRequestUtils.getLocaleTag(appContext),
            signature = params.signature,
            timestamp = params.timestamp
        )
    }.getOrElse { BaseResponse() }

    /**
     * Runs on the IO dispatcher. Returns the number from the provider's result uri, or null when
     * saving fails, the insert throws, or the uri's last segment is not numeric.
     */
    suspend fun insertThemeWidget(widgetParams: WidgetParams): Int? =
        withContext(Dispatchers.IO) {
            // A non-positive id from saveWidget counts as a failed save. Returning here skips both
            // loadWidgetData and the provider insert.
            val id = localWidgetRepository.saveWidget(widgetParams).takeIf { it > 0 }
                ?: return@withContext null
            loadWidgetData(params = widgetParams, context = appContext)
            return@withContext runCatching {
                val resolver = appContext.contentResolver
                // Inserts the saved id and widgetSize under the theme_widget path of
                // ThemeConfig.getThemeUri(). For example, a returned uri ending in /42 gives 42.
                resolver.insert(
                    Uri.withAppendedPath(ThemeConfig.getThemeUri(), "theme_widget"), ContentValues().also {
                        it.put("id", id)
                        it.put("widgetSize", widgetParams.widgetSize)
                    }
                )?.lastPathSegment?.toIntOrNull()
            }.getOrNull()
        }


    companion object {
        private var instance: ThemeWidgetRepository? = null

        /**
         * Creates the instance on the first call only. Later calls return that instance and ignore
         * their own context, so the first context passed stays in use.
         */
        fun getOrCreate(appContext : Context) : ThemeWidgetRepository {
            if (instance == null) {
                instance = ThemeWidgetRepository(appContext)
            }
            return instance!!
        }

        /**
         * Delegates to getOrCreate, so both names return the same instance.
         */
        fun getInstance(appContext: Context): ThemeWidgetRepository = getOrCreate(appContext)
    }
}
