package app.api

import android.content.Context
import app.config2.getLocaleLanguage
import app.ralvetra.api.ThemeApi
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.icon_studio.data.dto.IconPackCategoryDto
import com.lanrivio.ralvetra.icon_studio.data.dto.IconPackDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The icon packs of the theme server, beside ThemeApi's themes (same server, same query names;
 * categories of type 1 are the icon-pack categories).
 */
interface IconPackApi {
    @GET("hk/icon_packs")
    suspend fun getIconPacks(
        @Query("is_top") isTop: Boolean,
        @Query("category_ids") categoryIds: String,
        @Query("lang") lang: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 24,
    ): BaseResponse<List<IconPackDto>>

    @GET("hk/icon_pack_suggestion/{id}")
    suspend fun getSuggestedIconPacks(
        @Path("id") id: Int,
        @Query("lang") lang: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 24,
    ): BaseResponse<List<IconPackDto>>

    @GET("hk/icon_packs/{id}")
    suspend fun getIconPack(
        @Path("id") id: Int,
        @Query("lang") lang: String?,
    ): BaseResponse<List<IconPackDto>>

    @GET("hk/categories")
    suspend fun getIconPackCategories(
        @Query("type") type: Int = 1,
        @Query("lang") lang: String?,
    ): BaseResponse<List<IconPackCategoryDto>>

    companion object {
        fun create(): IconPackApi = ThemeApi.createRetrofit().create(IconPackApi::class.java)
    }
}

/** The pack of [packId] with its config, or null when the server has none. */
suspend fun IconPackApi.downloadIconPack(context: Context, packId: Int): IconPackDto? =
    getIconPack(packId, context.getLocaleLanguage()).data?.firstOrNull()

object RestApiBuilder {
    fun restApiHttp(): IconPackApi = IconPackApi.create()
}
