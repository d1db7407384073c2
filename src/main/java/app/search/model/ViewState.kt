/*
 * Describes screen rows as states with an itemId and a fixed kind code: 0 list, 1 empty, 2
 * history, 3 discovery, 4 title. Each subclass adds only the data its row needs.
 */
package app.search.model

import com.android.launcher3.ItemInfo
import com.pritebex.smartsearch.discovery.model.DiscoveryItem
import state.HistoryItemsState

sealed class ViewState(val itemId: Int, val kind: Int) {
    class DiscoveryState(itemId: Int, val data: DiscoveryItem, val expanded: Boolean) :
        ViewState(itemId, 3)

    class TitleState(itemId: Int, val title: String) : ViewState(itemId, 4)

    class ListState(itemId: Int, val expandable: Boolean, val data: List<ItemInfo>) :
        ViewState(itemId, 0)

    class EmptyState(itemId: Int) : ViewState(itemId, 1)

    class HistoryState(itemId: Int, val history: HistoryItemsState) : ViewState(itemId, 2)
}
