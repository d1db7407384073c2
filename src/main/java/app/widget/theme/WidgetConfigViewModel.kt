/*
 * Exposes paged widget items as a StateFlow of PagingData for the category id held in typeState. A
 * new pager is built whenever typeState or flagState changes. The two states are combined into a
 * pair, and transformLatest cancels the previous pager and its cache before the next one starts.
 * Upstream work runs on Dispatchers.IO, and the result is shared eagerly in viewModelScope,
 * starting from empty paging data.
 */
package app.widget.theme

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.ui.isLargeScreen
import app.widget2.ThemeWidgetRepository
import app.widget3.WidgetPagingSource
import com.lanrivio.ralvetra.base.model.BaseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

class WidgetConfigViewModel(
    private val appContext: Context,
    private val widgetId: Int,
    private val title: String?,
    private val widgetRepository: ThemeWidgetRepository = ThemeWidgetRepository.getInstance(appContext),
) : ViewModel() {

    /** The widget tab's list: [columns] columns of widgets of [widgetSize] (all sizes when null). */
    constructor(context: Context, columns: Int, widgetSize: String?) :
        this(context, columns, widgetSize, ThemeWidgetRepository.getOrCreate(context))

    /**
     * Read each time the paging source factory runs and passed as forcedLoadingDelay; changing it
     * alone starts no new load.
     */
    var selectedId: Long = 0L

    /**
     * Starts at -2, so the list stays empty until a caller sets another category id.
     */
    val typeState = MutableStateFlow(-2)
    /**
     * Its value is never read when the pager is built, so a change only forces a fresh pager for
     * the same type.
     */
    val flagState = MutableStateFlow(isLargeScreen(appContext))
    private val combinedFlow = combine(
        typeState,
        flagState,
    ) { type, flag ->
        type to flag
    }.transformLatest { (type: Int, flag: Boolean) ->
        // Type -2 yields empty paging data instead of a pager.
        val flow = if (type == -2)
            // The factory reads typeState.value when each source is created rather than the
            // captured type, and passes title as the query and widgetId as numColumns.
            flowOf(PagingData.empty()) else
            Pager(
                config =
                    PagingConfig(
                        pageSize = 24,
                    ),
                pagingSourceFactory = {
                    WidgetPagingSource(
                        appContext = appContext,
                        categoryId = typeState.value,
                        query = title,
                        repository = widgetRepository,
                        forcedLoadingDelay = selectedId,
                        numColumns = widgetId,
                    )
                },
            ).flow.map { pagingData ->
                pagingData.map { value ->
                    value as BaseItem
                }
            }

        // cachedIn is scoped to this inner coroutineScope, so the cache lasts only until
        // transformLatest cancels the block for a new (type, flag) pair.
        coroutineScope { emitAll(flow.cachedIn(this)) }
    }

    /**
     * Eager start runs the combine at construction, so the first pair (-2, screen flag) emits
     * empty data at once.
     */
    val stateFlow =
        combinedFlow
            .flowOn(Dispatchers.IO)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = PagingData.empty(),
            )

}
