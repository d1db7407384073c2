/*
 * Keeps an observable in-memory copy of the search history in step with the persistent store. Each
 * change is written to the store first, and then the whole list is reloaded into the state flow,
 * so observers see the stored order and size cap. init must run before any other call, because the
 * store reference is assigned only there.
 */
package com.pritebex.smartsearch.utils

import android.content.ComponentName
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object SearchHistoryManager {

    private const val TAG = "SearchHistoryManager"
    private val mutableHistoryFlow = MutableStateFlow<List<HistoryItem>>(emptyList())
    /**
     * Exposed read-only, so only this object can publish new lists.
     */
    val historyFlow: StateFlow<List<HistoryItem>> get() = mutableHistoryFlow

    private lateinit var prefs: SearchHistoryStore
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @JvmStatic
    fun clearHistory() {
        prefs.clearHistory()
        mutableHistoryFlow.value = emptyList()
    }

    @JvmStatic
    fun init(context: Context) {
        prefs = SearchHistoryStore.Companion.getInstance(context)
        mutableHistoryFlow.value = prefs.getHistory()
    }

    @JvmStatic
    fun addComponentToHistory(name: ComponentName?) {
        // Null names and names that flatten to a blank string are dropped without touching the
        // store.
        val flat = name?.flattenToString()?.takeIf { it.isNotBlank() } ?: return
        prefs.addItem(HistoryItem(HistoryType.COMPONENT, flat, System.currentTimeMillis()))
        mutableHistoryFlow.value = prefs.getHistory()
    }

    @JvmStatic
    fun addKeywordToHistory(query: String) {
        // Keywords are stored as given, without trimming or case folding, so "Maps" and "maps"
        // become separate entries.
        if (query.isBlank()) return
        prefs.addItem(HistoryItem(HistoryType.KEYWORD, query, System.currentTimeMillis()))
        mutableHistoryFlow.value = prefs.getHistory()
    }

    @JvmStatic
    fun replaceComponentInHistory(name: ComponentName?) {
        val flat = name?.flattenToString()?.takeIf { it.isNotBlank() } ?: return
        val found = prefs.getHistory().any { it.type == HistoryType.COMPONENT && it.valueHistory == flat }
        // The store moves an existing match to the front with the new timestamp, so this behaves
        // like an add.
        prefs.addItem(HistoryItem(HistoryType.COMPONENT, flat, System.currentTimeMillis()))
        mutableHistoryFlow.value = prefs.getHistory()
    }

    @JvmStatic
    fun replaceKeywordInHistory(query: String) {
        if (query.isBlank()) return
        prefs.addItem(HistoryItem(HistoryType.KEYWORD, query, System.currentTimeMillis()))
        mutableHistoryFlow.value = prefs.getHistory()
    }

    fun cancelScope() = scope.coroutineContext.cancel()
}
