/*
 * Runs calendar queries through a CalendarSearchAlgorithm registered in a SearchSession, gated by
 * an enabled flag that starts false. The flow from search restarts whenever the flag changes.
 * While disabled it emits one empty list. While enabled it starts the query and then mirrors the
 * shared results state, which the algorithm's callback fills.
 */
package app.search

import android.content.Context
import app.calendar.CalendarQuery
import app.calendar.CalendarSearchAlgorithm
import app.calendar.SearchCallback
import app.search.model.SearchResultItem
import app.search.worker.SearchSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

class CalendarSearch(private val appContext: Context) {
    private val results = MutableStateFlow<List<SearchResultItem>>(emptyList())
    private val enabled = MutableStateFlow(false)
    private val enabledFlow = enabled.asStateFlow()

    private val session = SearchSession.Builder().register(
        key = "calendar_search_worker",
        worker = CalendarSearchAlgorithm(
            appContext,
            object : SearchCallback {
                // For example, the first result gets ordinal -400 and the third gets -398.
                override fun onResults(result: List<CalendarQuery>) {
                    // Each source numbers its results from 0, so shift the ordinals
                    // into a range unique to this source.
                    results.value = result.mapIndexed { i, e -> SearchResultItem.CalendarResultItem(i - 400L, e) }
                }
            },
        )
    ).build()

    fun search(query: String): Flow<List<SearchResultItem>> {
        // transformLatest cancels the inner flow whenever the flag changes, so disabling stops
        // mirroring results at once. Enabling again calls session.search for the same query anew.
        return enabledFlow.transformLatest {
            emitAll(
                if (!it) flowOf(emptyList<SearchResultItem>())
                else  flow {
                    // Because results is a StateFlow, the collector may first receive the previous
                    // list before this query's callback fires.
                    session.search(query)
                    emitAll(results)
                }
            )
        }.flowOn(Dispatchers.IO)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }

    /**
     * Resetting results makes any enabled collector see an empty list right away, without waiting
     * for a new query.
     */
    fun clear() {
        session.clear("calendar_search_worker")
        results.value = emptyList<SearchResultItem>()
    }

    companion object

}
