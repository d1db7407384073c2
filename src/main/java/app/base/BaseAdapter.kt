package app.base

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.lanrivio.ralvetra.base.model.BaseItem

/**
 * Paged list of BaseItems: the view type is the item's type, items match by type and id and
 * their contents by isSame, and each holder hears its attach, detach and recycle.
 */
abstract class BaseAdapter : PagingDataAdapter<BaseItem, BaseViewHolder>(diffCallback) {

    override fun getItemViewType(position: Int): Int = getItem(position)?.type ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.bind(item)
        holder.onBound()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        holder.onDetach()
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        holder.onRecycle()
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<BaseItem>() {
            override fun areItemsTheSame(oldItem: BaseItem, newItem: BaseItem) =
                oldItem.type == newItem.type && oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: BaseItem, newItem: BaseItem) =
                oldItem.isSame(newItem)
        }
    }
}
