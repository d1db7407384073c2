/*
 * Hosts the search screen's suggestion list, a two-column grid whose rows come from a
 * SuggestContentViewModel's uiState flow and go to a SearchSectionAdapter. The launcher, coroutine
 * scope and view model are created lazily on first use, while the adapter is created at
 * construction. Attaching to a window configures the grid once, starts collecting the flow and
 * registers with the launcher's apps store; detaching cancels collection and unregisters, so the
 * two must stay paired. When apps change, the visible history row is told to clear its items, and
 * the public setters pass flags to the view model.
 */
package com.android.launcher3.appsearch.smart_search.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Launcher
import com.lanrivio.common.viewlib.view.SafeGridLayoutManager
import com.pritebex.fastlauncher.applibrary.AppsStore
import app.decoration.ListItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.search2.SearchSectionAdapter
import app.search2.SearchViewHolder
import app.search.model.ViewState
import app.search.results.SearchRepositories
import app.search.results.SuggestContentViewModel

class SuggestContentListView : RecyclerView, AppsStore.Listener {

    private val scopeProvider = lazy { createScope() }

    private val launcherProvider = lazy { resolveLauncher() }

    /**
     * Creating the adapter here also runs the launcher lookup during construction.
     */
    private var adapter = SearchSectionAdapter(getLauncher())

    private val viewModelProvider = lazy { createViewModel() }

    private fun getScope(): CoroutineScope = scopeProvider.value

    private fun getLauncher(): Launcher = launcherProvider.value

    private fun getViewModel(): SuggestContentViewModel = viewModelProvider.value

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    private fun configureList() {
        setItemAnimator(null)
        // The grid has two spans. Kinds 0 to 4 take a full row, while every other kind, and any
        // position past the list, takes one column, so those items pair up side by side.
        layoutManager = SafeGridLayoutManager(getContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Các loại 0..4 chiếm trọn cả hai cột
                    return when (this@SuggestContentListView.adapter.currentList.getOrNull(position)?.kind) {
                        0, 1, 2, 3, 4 -> 2

                        else -> 1
                    }
                }
            }
        }
        setAdapter(adapter)
        // The decoration groups rows by the name sectionName gives each position.
        addItemDecoration(
            ListItemDecoration(
                getLauncher(),
                groupProvider = { position -> sectionName(position) }
            )
        )
    }

    private fun collectSuggestions() {
        getScope().launch {
            // Each emission replaces the whole list through submitList.
            getViewModel().uiState.collect { items ->
                submitItems(items)
            }
        }
    }

    private fun submitItems(items: List<ViewState>) {
        adapter.submitList(items)
    }

    fun setHistoryEnabled(enabled: Boolean) {
        getViewModel().setSearchActive(enabled)
    }

    fun setAppUsageEnabled(enabled: Boolean) {
        getViewModel().setSuggestionsVisible(enabled)
    }

    fun getAppUsageViewShown(): Boolean {
        return adapter.isExpanded
    }

    fun refreshAdapter() {
        // Swapping in the same adapter with removal turned on, then clearing the pool, makes every
        // row get re-created instead of rebound from recycled views.
        swapAdapter(getAdapter(), true)
        getRecycledViewPool().clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout-manager check limits configureList to the first attach, so attaching again
        // does not add a second decoration.
        if (layoutManager == null) configureList()
        // Collection starts on attach, and the Main.immediate scope submits lists on the main
        // thread without an extra dispatch.
        collectSuggestions()
        getLauncher().getAppsStore().addUpdateListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the child jobs are cancelled; the SupervisorJob stays active, so the next attach
        // can launch collection again in the same scope.
        getScope().coroutineContext.cancelChildren()
        getLauncher().getAppsStore().removeUpdateListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This registration happens once at inflation and is not undone here, unlike the update
        // listener that attach and detach add and remove.
        getLauncher().getAppsStore().registerIconContainer(this)
    }

    override fun onAppsUpdated() {
        // The grid manager extends LinearLayoutManager, so this cast succeeds once the list is
        // configured; before that there is nothing to update.
        val lm = layoutManager as? LinearLayoutManager ?: return

        // The scan starts one position before the first visible row; e.g. visible rows 3..7 with
        // 20 items scan 2 until 8, that is 2 through 7, because until leaves out its upper end.
        val from = (lm.findFirstVisibleItemPosition() - 1).coerceAtLeast(0)
        val to = (lm.findLastVisibleItemPosition() + 1).coerceAtMost(lm.itemCount)

        for (i in from until to) {
            val vh = findViewHolderForAdapterPosition(i) as? SearchViewHolder.HistoryViewHolder
            if (vh != null) {
                // Only the first history row found is cleared, and then the scan stops.
                vh.clearHistoryItems()
                break
            }
        }
    }

    fun setShowSetupSearch(status: Boolean) {
        getViewModel().setEnabled(status)
    }

    private fun resolveLauncher(): Launcher = Launcher.getLauncher(getContext())

    private fun createScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    }

    private fun createViewModel(): SuggestContentViewModel =
        SuggestContentViewModel(
            getContext(),
            SearchRepositories.appSuggestionAlgorithm,
            getLauncher().mDiscoveryData
        )

    private fun sectionName(position: Int): String {
        // Rows are read directly from currentList; a kind not listed here gets an empty group
        // name.
        return when (adapter.currentList[position]) {
            is ViewState.ListState -> "ExpandSuggestion"
            is ViewState.EmptyState -> "NativeFrame"
            is ViewState.HistoryState -> "SearchHistory"
            is ViewState.TitleState, is ViewState.DiscoveryState -> "Discovery"
            else -> ""
        }
    }
}
