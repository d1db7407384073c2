package app.search.model

import com.android.launcher3.ItemInfo as a0_2
import com.pritebex.smartsearch.utils.HistoryItem

/**
 * Wraps a HistoryItem so that history rows can sit in lists typed as a0_2.
 */
data class HistoryEntry(val historyItem: HistoryItem) : a0_2()
