package app.ui.calendaricon

import androidx.recyclerview.widget.DiffUtil
import app.search.model.SearchResultItem

/** Rows are the same item when id and type match; their content is compared by the item itself. */
class SearchResultDiffCallback : DiffUtil.ItemCallback<SearchResultItem>() {
    override fun areItemsTheSame(oldItem: SearchResultItem, newItem: SearchResultItem): Boolean =
        oldItem.id == newItem.id && oldItem.type == newItem.type

    override fun areContentsTheSame(oldItem: SearchResultItem, newItem: SearchResultItem): Boolean =
        oldItem.isContentEqual(newItem)
}
