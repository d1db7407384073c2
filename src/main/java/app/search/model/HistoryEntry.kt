package app.search.model

import com.android.launcher3.ItemInfo
import com.pritebex.smartsearch.utils.HistoryItem

/**
 * Wraps a HistoryItem so that history rows can sit in lists typed as ItemInfo.
 */
data class HistoryEntry(val historyItem: HistoryItem) : ItemInfo()
