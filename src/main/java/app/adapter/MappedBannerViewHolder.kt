package app.adapter

import app.base.BaseViewHolder
import com.lanrivio.ralvetra.base.model.BaseItem

/**
 * Shows a banner-list item through the holder of another list ([inner]): [map] turns the item into
 * the one that holder binds (null: nothing is bound).
 */
class MappedBannerViewHolder(
    private val inner: BaseViewHolder,
    private val map: (BaseItem) -> BaseItem?,
) : BaseViewHolder(inner.itemView) {
    override fun bind(item: BaseItem) {
        map(item)?.let(inner::bind)
    }

    override fun onAttach() = inner.onAttach()

    override fun onDetach() = inner.onDetach()

    override fun onRecycle() = inner.onRecycle()

    override fun notifyVisible() = inner.notifyVisible()
}
