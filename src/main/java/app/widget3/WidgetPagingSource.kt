/*
 * Loads pages of widgets for paging, by personCode through fetchWidgetPage or by query and
 * category through fetchWidgets, then reorders each page with WidgetPacker so widgets fill rows of
 * numColumns. An optional forced delay runs alongside the fetch, so a page is not returned before
 * forcedLoadingDelay milliseconds pass.
 */
package app.widget3

import android.content.Context
import android.util.Log
import app.analytics3.AnalyticsCore
import app.paging3.BasePagingSource
import app.wallpaper.util.copyWithData
import app.widget.WidgetItem
import app.widget2.ThemeWidgetRepository
import com.lanrivio.ralvetra.base.model.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class WidgetPagingSource(
    private val appContext: Context,
    private val categoryId: Int? = null,
    private val personCode: Int? = null,
    private val query: String?,
    private val repository: ThemeWidgetRepository = ThemeWidgetRepository.getInstance(appContext),
    private val forcedLoadingDelay: Long = 0,
    private val numColumns: Int,
) : BasePagingSource<WidgetItem>() {

    // The detail screen's suggestions: widgets like widgetId, of the size widgetKey.
    constructor(
        context: Context,
        widgetRepository: ThemeWidgetRepository,
        widgetId: Int,
        cacheTimestamp: Long,
        widgetKey: String?,
        themeId: Int,
    ) : this(context, null, widgetId, widgetKey, widgetRepository, 0, themeId)

    override suspend fun loadPage(page: Int): BaseResponse<List<WidgetItem>>? {

        // The delay starts before the fetch and is awaited after it, so the wait is the longer of
        // the two, not their sum; a 300 ms delay and a 100 ms fetch take about 300 ms.
        val loadingDelayJob = if (forcedLoadingDelay > 0) {
            CoroutineScope(currentCoroutineContext()).async { delay(forcedLoadingDelay) }
        } else null

        val listResponse = if (personCode != null) {
            repository.fetchWidgetPage(page, personCode, query)
        } else {
            repository.fetchWidgets(page, query, categoryId)
        }


        if (AnalyticsCore.getInstance().isActive()) {
            Log.d("WidgetListPagingSource", "load: ${listResponse.data}")
        }

        loadingDelayJob?.await()

        return listResponse.copyWithData(layoutWidgets(listResponse.data))
    }

    /**
     * Packing runs on Dispatchers.Default because findCombination's recursive search is CPU work,
     * and a null page stays null.
     */
    suspend fun layoutWidgets(widgets: List<WidgetItem>?): List<WidgetItem>? {
        if (widgets == null) return null
        return withContext(Dispatchers.Default) {
            val copy = widgets.map { it }
            WidgetPacker.packWidgets(numColumns, copy)
        }
    }


}
