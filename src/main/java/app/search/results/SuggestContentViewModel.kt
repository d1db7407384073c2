/*
 * Builds the ordered list of view states for the search suggestion screen by merging app
 * suggestions, search history and discovery items with preference toggles and flags the UI sets.
 * Three section flows each combine their sources and drop repeated values. uiState then merges
 * them into one list in a fixed order: apps, an empty state when ads are enabled, history, then a
 * title followed by discovery items. The setters write to state flows that feed these combines, so
 * each change can re-emit uiState.
 */
package app.search.results

import state.DiscoveryItemsState
import state.HistoryItemsState
import state.SuggestionSections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.search.model.ViewState
import app.suggest.AppSuggestionAlgorithm
import com.lanrivio.common.viewlib.wallpaper.util.getPrefsLauncher
import com.pritebex.fastlauncher.R
import com.android.launcher3.AppInfo
import com.pritebex.smartsearch.utils.SearchHistoryManager
import discovery.DiscoveryDataRepository
import preferences.booleanPrefFlow
import app.ads.CrackleAdsManager as AdsManager

class SuggestContentViewModel(
    context: Context,
    appSuggestionAlgorithm: AppSuggestionAlgorithm?,
    discoveryData: DiscoveryDataRepository,
) {

    private val logTag = "SuggestContentViewModel"

    /**
     * Starting values keep the discovery section hidden until setSearchActive(true) is called.
     */
    private val suggestionsVisibleFlow = MutableStateFlow(false)
    private val enabledFlow = MutableStateFlow(true)
    private val searchActiveFlow = MutableStateFlow(false)

    private val prefs: SharedPreferences = getPrefsLauncher(context)
    /**
     * Each toggle reads as true while its key is absent from the preferences.
     */
    private val appSuggestionEnabledFlow =
        prefs.booleanPrefFlow("s_app_suggestion", default = true)
    private val searchHistoryEnabledFlow =
        prefs.booleanPrefFlow("s_search_history", default = true)
    private val discoveryEnabledFlow =
        prefs.booleanPrefFlow("s_discovery", default = true)

    /**
     * Without an algorithm this still emits one empty list, so the combine that needs every source
     * to emit at least once is not held back.
     */
    private val suggestionsFlow = appSuggestionAlgorithm?.apps ?: flowOf(emptyList())

    private val historyFlow = SearchHistoryManager.historyFlow

    private val discoveryItemsFlow: Flow<List<ViewState.DiscoveryState>> =
        discoveryData.getDiscoveryItemsFlow().map { items ->
            Log.d(logTag, "discoveryItemsFlow: ${items.size}")
            // The third argument is true for every item but the last; three items give true, true,
            // false.
            items.mapIndexed { index, item ->
                ViewState.DiscoveryState(item.id, item, index < items.size - 1)
            }
        }

    /**
     * Nothing is emitted until all three section flows have emitted once, and the list is rebuilt
     * in full on every change.
     */
    val uiState: Flow<List<ViewState>> = combine(
        observeEnabledContent(),
        observeHistory(),
        observeSectionFlags()
    ) { enabledContent, history, discovery ->
        mutableListOf<ViewState>().apply {
            // The app list is added even when it holds no items, and only AppInfo entries are kept
            // from the suggestions.
            if (enabledContent.isEnabled) {
                add(
                    ViewState.ListState(
                        0,
                        enabledContent.isActive,
                        enabledContent.items.filterIsInstance<AppInfo>()
                    )
                )
            }

            // This is read inside the transform, not observed, so a change here shows only when a
            // source flow next emits.
            if (AdsManager.isEnabled()) {
                add(ViewState.EmptyState(1))
            }

            if (history.isEnabled && history.items.isNotEmpty()) {
                add(ViewState.HistoryState(2, history))
            }

            // Discovery needs its preference, an active search and at least one item.
            if (discovery.isEnabled && discovery.isActive && discovery.items.isNotEmpty()) {
                // Section title shown above the discovery items
                add(ViewState.TitleState(0, context.getString(R.string.discovery_title)))
                addAll(discovery.items)
            }
        }
    }.distinctUntilChanged()

    fun observeEnabledContent(): Flow<SuggestionSections> =
        enabledFlow.flatMapLatest {
            // enabledFlow's value is not read; each change of it cancels and restarts the inner
            // combine. Here isEnabled comes from the app-suggestion preference and isActive from
            // suggestionsVisibleFlow.
            combine(
                suggestionsVisibleFlow,
                appSuggestionEnabledFlow,
                suggestionsFlow
            ) { isActive, isEnabled, items ->
                SuggestionSections(isEnabled, isActive, items)
            }.distinctUntilChanged()
        }

    /**
     * Here isActive is the value last passed to setSearchActive.
     */
    fun observeSectionFlags(): Flow<DiscoveryItemsState> =
        combine(
            discoveryEnabledFlow,
            searchActiveFlow,
            discoveryItemsFlow
        ) { isEnabled, isActive, items ->
            DiscoveryItemsState(isEnabled, isActive, items)
        }.distinctUntilChanged()

    fun observeHistory(): Flow<HistoryItemsState> =
        combine(
            searchHistoryEnabledFlow,
            historyFlow
        ) { isEnabled, items ->
            HistoryItemsState(isEnabled, items)
        }.distinctUntilChanged()

    fun setSuggestionsVisible(visible: Boolean) {
        suggestionsVisibleFlow.value = visible
    }

    fun setSearchActive(active: Boolean) {
        searchActiveFlow.value = active
    }

    fun setEnabled(enabled: Boolean) {
        // A state flow ignores a value equal to its current one, so repeating a value does not
        // restart observeEnabledContent.
        enabledFlow.value = enabled
    }
}
