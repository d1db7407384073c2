package app.wallpaper.items

import androidx.recyclerview.widget.DiffUtil
import com.lanrivio.ralvetra.base.model.BaseItem

/**
 * Casts to BaseItem, so any list item that is not a BaseItem throws ClassCastException here.
 */
class ItemDiffCallback : DiffUtil.ItemCallback<Any>(){
    override fun areItemsTheSame(a: Any, b: Any): Boolean {
        return isSameItem(a as BaseItem, b as BaseItem)
    }

    override fun areContentsTheSame(a: Any, b: Any): Boolean {
        return isSameContent(a as BaseItem, b as BaseItem)
    }

    fun isSameItem(oldItem: BaseItem, newItem: BaseItem): Boolean {
        return oldItem.isSame(newItem)
    }

    fun isSameContent(oldItem: BaseItem, newItem: BaseItem): Boolean {
        // Two items match only when both id and type are equal.
        return oldItem.id == newItem.id && oldItem.type == newItem.type
    }
}
