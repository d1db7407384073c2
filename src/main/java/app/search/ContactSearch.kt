/*
 * Runs contact queries through an app.contacts.ContactSearch worker registered in a SearchSession,
 * gated by an enabled flag that starts false. Calling search gives a flow that follows the flag. A
 * false value yields a single empty list. A true value starts the query on the IO dispatcher and
 * then relays every list the worker's callback writes into the shared results state.
 */
package app.search

import android.content.Context
import app.contacts.ContactModel
import app.contacts.ContactSearchCallback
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

class ContactSearch(appContext: Context) {
    private val enabled = MutableStateFlow(false)
    private val enabledFlow = enabled.asStateFlow()
    private val results = MutableStateFlow<List<SearchResultItem>>(emptyList())
    private val session = SearchSession.Builder().register(
        key = "contact_search_worker",
        worker = app.contacts.ContactSearch(
            appContext,
            3 * 3 + 1,
            object : ContactSearchCallback {
                // For example, the first contact gets ordinal -300 and the fifth gets -296.
                override fun onResults(result: List<ContactModel>) {
                    // Each source numbers its results from 0, so shift the ordinals
                    // into a range unique to this source.
                    results.value = result.mapIndexed { i, e -> SearchResultItem.ContactResultItem(i - 300L, e) }
                }
            })
    ).build()

    fun search(query: String): Flow<List<SearchResultItem>> {
        // When the flag flips, transformLatest cancels the running inner flow, so a re-enabled
        // source repeats session.search for the query.
        return enabledFlow.transformLatest {
            emitAll(
                if (!it) flowOf(emptyList<SearchResultItem>())
                else flow {
                    session.search(query)
                    emitAll(results)
                }.flowOn(Dispatchers.IO)
            )
        }.flowOn(Dispatchers.IO)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }

    /**
     * Clears the worker's state and empties results, which an enabled collector then emits
     * immediately.
     */
    fun clear() {
        session.clear("contact_search_worker")
        results.value = emptyList<SearchResultItem>()
    }

    companion object

}
