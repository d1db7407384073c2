package state

import com.pritebex.smartsearch.utils.HistoryItem

/** The search-history section: turned on in settings, and the saved keywords and apps. */
data class HistoryItemsState(val isEnabled: Boolean, val items: List<HistoryItem>)
