/*
 * Adapts BaseItem rows to DiffUtil: row identity comes from each item's own isSame, and content
 * equality comes from ==, which for data classes compares constructor fields.
 */
package app.wallpaper.items

import androidx.recyclerview.widget.DiffUtil
import com.lanrivio.ralvetra.base.model.BaseItem

class ItemDiffCallback<T : Any> : DiffUtil.ItemCallback<T>(){
    override fun areItemsTheSame(a: T, b: T): Boolean {
        // Casts to BaseItem, so any element that is not a BaseItem throws ClassCastException.
        return isSameItem(a as BaseItem, b as BaseItem)
    }

    override fun areContentsTheSame(a: T, b: T): Boolean {
        return isSameContent(a as BaseItem, b as BaseItem)
    }

    fun isSameItem(oldItem: BaseItem, newItem: BaseItem): Boolean {
        return oldItem.isSame(newItem)
    }

    fun isSameContent(oldItem: BaseItem, newItem: BaseItem): Boolean {
        // Two items match only when they are equal.
        return oldItem == newItem
    }
}
