/*
 * Base ListAdapter for the gallery lists. The view type is the item's typeId, and binding casts
 * each holder to ItemViewHolder before passing it the item, so every holder a subclass creates
 * must extend ItemViewHolder or the cast fails. Holders shared by the subclasses for blank, header
 * and divider rows are defined here. The diff callback decides identity through the item's own
 * areContentsSame and treats items as unchanged when typeId and timestamp match.
 */
package app.gallery.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery3.GalleryItem
import app.gallery3.GalleryItem.DividerItem
import app.gallery3.GalleryItem.TitleHeaderItem
import app.media.util.setTextColorRes
import app.media.util.setTextSizeRes
import com.pritebex.fastlauncher.R.color as Colors
import com.pritebex.fastlauncher.R.dimen as Dimens
import app.ui.context as itemContext
import app.viewbinding.HeaderItemBinding

abstract class ItemListAdapter :
    ListAdapter<GalleryItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<GalleryItem>() {
        /**
         * Identity is delegated to the item's areContentsSame, so what that method compares
         * decides whether a row is kept in place or replaced.
         */
        override fun areItemsTheSame(oldItem: GalleryItem, newItem: GalleryItem): Boolean {
            return oldItem.areContentsSame(newItem)
        }

        override fun areContentsTheSame(oldItem: GalleryItem, newItem: GalleryItem): Boolean {
            // Items with equal typeId and timestamp are not rebound, even if other fields differ.
            return oldItem.typeId == newItem.typeId && oldItem.timestamp == newItem.timestamp
        }
    }) {
    // Every holder in these adapters extends this, because onBindViewHolder casts to it.
    abstract class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: GalleryItem)
    }

    class BlankViewHolder(view: View) : ItemViewHolder(view) {
        override fun bind(item: GalleryItem) {
        }
    }

    class HeaderViewHolder(private val binding: HeaderItemBinding) :
        ItemViewHolder(binding.root) {
        override fun bind(item: GalleryItem) {
            if (item !is TitleHeaderItem) return
            binding.title.setText(item.titleRes)
            binding.seeAll.visibility = if (item.showSeeAll) View.VISIBLE else View.GONE

            // Text size and color are set from resources on every bind, so recycled headers never
            // keep another header's style.
            binding.title.setTextSizeRes(item.titleTextSize)
            binding.title.setTextColorRes(item.colorTitle)

            if (item.showSeeAll) {
                binding.seeAll.setOnClickListener {
                }
            }
        }
    }

    class SpaceViewHolder(private val view: View) : ItemViewHolder(view) {
        init {
            // Width matches the parent and height is divider_height. RecyclerView.LayoutParams is
            // a MarginLayoutParams, so the cast in bind succeeds.
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemContext.resources.getDimensionPixelSize(Dimens.divider_height)
            )
            view.setBackgroundColor(itemContext.getColor(Colors.divider_color))
        }

        override fun bind(item: GalleryItem) {
            if (item !is DividerItem) return
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.apply {
                // Each side is either item_margin or 0, chosen by its own flag.
                marginStart = if (item.marginStart) itemContext.resources.getDimensionPixelSize(Dimens.item_margin) else 0
                marginEnd = if (item.marginEnd) itemContext.resources.getDimensionPixelSize(Dimens.item_margin) else 0
            }
            // Assigning the params again makes the view request a layout with the new margins.
            view.layoutParams = layoutParams
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item yields type 0, which both adapters' when blocks send to BlankViewHolder.
        return getItem(position)?.typeId ?: 0
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {
        // A null item leaves the holder showing its previous content.
        val item = getItem(position) ?: return
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }
}
