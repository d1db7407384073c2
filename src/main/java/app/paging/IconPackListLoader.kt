/*
 * Loads pages of icon packs from IconPackApi and turns them into ListItem rows for paging. The
 * suggested-packs endpoint is used only when categoryId is null and collectionType is SUGGESTION;
 * every other case uses the general endpoint with a top flag and a category filter. Each pack
 * becomes an IconModel, may get a preview saved when its thumbnail is missing, and is wrapped as
 * an IconItem. When addPreviewItem is set, native preview items can be placed ahead of items, and
 * a positive delayMillis keeps each load from finishing sooner than that delay.
 */
package app.paging

import android.content.Context
import app.analytics3.AnalyticsCore
import app.api.IconPackApi
import app.config2.addWidgetIfNeeded
import app.config2.getLocaleLanguage
import app.config2.saveIconPreview
import app.iconpreview.LauncherActivityLoader
import app.icon.model.IconModel
import app.paging3.BasePagingSource
import com.lanrivio.ralvetra.icon_studio.data.saveIconPreview
import app.ui.items.ListItem
import com.lanrivio.ralvetra.base.model.BaseResponse
import com.lanrivio.ralvetra.base.model.CollectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * pageLimit is sent only to the suggested endpoint, and skipEmpty makes a page whose data is an
 * empty list come back as null.
 */
class IconPackListLoader(
    private val appContext: Context,
    private val categoryId: Int? = null,
    private val iconPackApi: IconPackApi = IconPackApi.create(),
    private val collectionType: CollectionType? = null,
    private val delayMillis: Long = 0L,
    private val skipEmpty: Boolean = false,
    private val pageLimit: Int = 1,
    private val addPreviewItem: Boolean = false,
) : BasePagingSource<ListItem>() {

    /** A category's packs, loaded after [itemId] ms (the retry delay after a failed load). */
    constructor(appContext: Context, categoryId: Int?, itemId: Long) :
        this(appContext, categoryId, delayMillis = itemId)

    /**
     * Read once per loader and reused for every page when placing preview items.
     */
    private val previewTheme = PreviewSettings.getPreviewInterval(appContext)

    private fun IconModel.fillMissingThumb() {
        // Does nothing unless analytics is enabled, even for packs without a thumbnail.
        if (!AnalyticsCore.getInstance().isEnabled()) return

        if (thumbUrl.isNullOrEmpty()) {
            // Builds the preview from at most nine launcher activities.
            saveIconPreview(
                this,
                appContext,
                "icon_pack_missing_thumb_preview",
                LauncherActivityLoader.getInstance(appContext).getActivities().take(9)
            )
        }
    }

    override suspend fun loadPage(page: Int): BaseResponse<List<ListItem>>? {
        val delayJob = if (delayMillis > 0) {
            // The timer runs while the request and mapping proceed, so the wait overlaps the work
            // instead of adding to it.
            CoroutineScope(currentCoroutineContext()).launch { delay(delayMillis) }
        } else null

        val responseData = if (categoryId != null || collectionType != CollectionType.SUGGESTION) {
            val loadTop = collectionType == CollectionType.TOP
            val localeLanguage: String? = appContext.getLocaleLanguage()
            // Only positive category ids are sent; otherwise an empty string
            val categoryIdParam: String = if ((categoryId ?: -1) > 0) categoryId?.toString() ?: "" else ""
            iconPackApi.getIconPacks(loadTop, categoryIdParam, localeLanguage, page)
        } else {
            val localeLanguage: String? = appContext.getLocaleLanguage()
            iconPackApi.getSuggestedIconPacks(pageLimit, localeLanguage, page)
        }

        // A null data list is not skipped here; it flows on and yields a response with null data.
        if (skipEmpty && responseData?.data?.isEmpty() == true) {
            return null
        }

        // Each pack is converted on Dispatchers.Default, and awaitAll returns the items in the
        // original order.
        val mappedList = responseData?.data?.map { dto ->
            coroutineScope {
                async {
                    withContext(Dispatchers.Default) {
                        val item = dto.toIconModel()
                        item.fillMissingThumb()
                        ListItem.IconItem(item, categoryName = dto.category?.name)
                    }
                }
            }
        }?.awaitAll()

        // If the timer has not finished yet, this waits for it, e.g. a 300 ms fetch with
        // delayMillis 1000 returns after about 1000 ms.
        delayJob?.join()

        return BaseResponse(
            status = responseData?.status,
            message = responseData?.message,
            data = mappedList?.flatMapIndexed { index, iconItem ->
                buildList {
                    // addWidgetIfNeeded decides from page, index and previewTheme whether a
                    // preview item goes before this pack.
                    if (addPreviewItem) addWidgetIfNeeded(page, index, previewTheme) {
                        ListItem.NativeAdItem("native_theme_preview", it)
                    }
                    add(iconItem)
                }
            },
            total = responseData?.total,
            page = responseData?.page,
            limit = responseData?.limit,
        )
    }

}
