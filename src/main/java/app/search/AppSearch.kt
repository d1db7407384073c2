/*
 * Wraps an AppSearchTask in a SearchSession under the key "app_search_worker" and exposes its
 * output as a StateFlow of app result items. Queries go in through search. The task's callback
 * writes results into that shared flow. publish and clear act on the same worker key.
 */
package app.search

import android.content.Context
import app.model2.AppSearchTask
import app.model2.ResultCallback
import app.model2.SearchEntry
import app.search.model.SearchResultItem
import app.search.results.SearchRepositories
import app.search.worker.SearchSession
import com.android.launcher3.AppInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class AppSearch(appContext: Context) {
    private val session = SearchSession.Builder().register(
        key = "app_search_worker",
        worker = AppSearchTask(
            appContext,
            emptyList(),
            object : ResultCallback {
                override fun onResults(result: List<SearchEntry>) {
                    // Entries that are not AppInfo are dropped, so the list can be shorter than
                    // what the task reported.
                    results.value = result.mapNotNull { (it as? AppInfo)?.let { appInfo -> SearchResultItem.AppResultItem(appInfo) } }
                }
            },
            9,
            SearchRepositories.appSuggestionAlgorithm)
    ).build()
    private val results = MutableStateFlow<List<SearchResultItem>>(emptyList())

    /**
     * Every call returns the same state flow, so a collector first sees whatever list is current,
     * possibly from an earlier query, until the callback replaces it.
     */
    fun search(query: String): Flow<List<SearchResultItem>> {
        session.search(query)
        return results
    }

    /** [search] under the name SearchResultsBuilder calls. */
    fun searchApps(query: String): Flow<List<SearchResultItem>> = search(query)

    fun clear() {
        session.clear("app_search_worker")
        results.value = emptyList<SearchResultItem>()
    }

    /**
     * Only AppResultItem entries count here; their AppInfo values are passed to the task's factory
     * for this session and key.
     */
    fun publish(data: List<SearchResultItem>) {
        AppSearchTask.factory.updateApps(session, "app_search_worker",
            data.mapNotNull { (it as? SearchResultItem.AppResultItem)?.appInfo })
    }

    companion object

}
