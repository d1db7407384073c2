package app.adapter

import app.base.BaseViewHolder
import com.lanrivio.ralvetra.base.model.BaseItem

/**
 * Shows a banner item through a holder of another list: the item is mapped to the item that the
 * inner holder binds (an item that maps to null is not bound), and the holder's attach, detach,
 * recycle and visibility calls are passed on.
 */
class MappedBannerViewHolder(
    private val inner: BaseViewHolder,
    private val mapItem: (BaseItem) -> BaseItem?
) : BaseViewHolder(inner.itemView) {

    override fun bind(item: BaseItem) {
        mapItem(item)?.let { inner.bind(it) }
    }

    override fun onBound() = inner.onBound()

    override fun onAttached() = inner.onAttach()

    override fun onDetached() = inner.onDetach()

    override fun onRecycled() = inner.onRecycle()

    override fun onVisible() = inner.notifyVisible()

    override fun refresh() = inner.refresh()
}
