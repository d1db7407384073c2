/*
 * Lays out a day-grouped photo grid in which every cell size derives from one column width: the
 * display width minus twice horizontalMargin, divided by columns. getItemViewType negates the
 * parent's view type for titled DayBigItem and enlarged DayMediumItem entries.
 * createViewHolderForType then turns each type into a sized cell and a holder class, and
 * getSpanSize supplies span counts for a grid layout. Type 17 is handed back to
 * SelectableGalleryAdapter. The holders bind the favorite icon, thumbnail, selection state, clicks
 * and video duration. Stack and group holders also show a "+ n" count, and the group holder a
 * relative date title.
 */
package app.gallery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery3.AlbumKind
import app.gallery3.GalleryItem
import app.media.util.formatDuration
import app.media.util.formatRelativeDate
import app.ui.isLargeScreen
import app.ui.context as itemContext
import app.viewbinding.PhotoItemBinding
import gallery.model.MediaType

class PhotoGridAdapter(
    mOwner: FragmentActivity,
    mFragmentOwner: Fragment,
    private val columns: Int,
    filter: AlbumKind
) : SelectableGalleryAdapter(mOwner, mFragmentOwner, filter) {

    companion object {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // This delegation routes every view type, 17 included, through the single factory below.
        return createViewHolderForType(parent, viewType)
    }

    override fun createViewHolderForType(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (viewType == 17)
            return super.createViewHolderForType(parent, viewType)
        val context = parent.context
        val columnWidth = computeColumnWidth(context)
        val inflater = LayoutInflater.from(parent.context)
        val binding = PhotoItemBinding.inflate(inflater, parent, false)
        // Worked example with 4 columns, a 1080 px width and horizontalMargin 16: columnWidth =
        // (1080 - 32) / 4 = 262. Type -10 gets 524 x 524 and type 10 gets 262 x 524. Types -8 and
        // 8 get 1048 x 1048, or 1048 x 524 on a large screen, since (4 / 2) * 262 = 524.
        when (viewType) {
            -10 -> {
                binding.root.layoutParams = RecyclerView.LayoutParams(2 * columnWidth, 2 * columnWidth)
                return PhotoViewHolder(binding)
            }

            -8, 8 -> {
                binding.root.layoutParams = RecyclerView.LayoutParams(
                    columns * columnWidth,
                    if (context.isLargeScreen()) (columns / 2) * columnWidth else
                        columns * columnWidth
                ).apply {
                    // Only type -8 gets the stackTopMargin; type 8 shares the same size but gets a
                    // top margin of 0.
                    topMargin = if (-8 == viewType) context.resources.getDimensionPixelSize(gallery3.res.R.dimen.stackTopMargin) else 0
                }
                return GroupViewHolder(binding)
            }

            10 ->  {
                binding.root.layoutParams = RecyclerView.LayoutParams(columnWidth, 2 * columnWidth)
                return PhotoViewHolder(binding)
            }
        }

        // Every view type not matched above, other than 17, ends up here as a square single-column
        // StackViewHolder cell.
        binding.root.layoutParams = RecyclerView.LayoutParams(columnWidth, columnWidth)
        return StackViewHolder(binding)
    }

    private fun computeColumnWidth(context: Context): Int {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels - 2 * resources.getDimensionPixelSize(gallery3.res.R.dimen.horizontalMargin)
        // Integer division drops the remainder, so up to columns - 1 pixels of the width stay
        // unused.
        return screenWidth / columns
    }
    /**
     * DayBigItem and PlaceholderItem fill the whole row, a DayMediumItem with isBigger takes two
     * columns, and everything else takes one.
     */
    fun getSpanSize(position: Int): Int = when (val item = getItem(position)) {
        is GalleryItem.DayBigItem -> columns
        is GalleryItem.DayMediumItem -> if (item.isBigger) 2 else 1
        is GalleryItem.PlaceholderItem -> columns
        else -> 1
    }

    // Negated view types mark enlarged cells
    override fun getItemViewType(position: Int): Int {
        // A DayBigItem without a title and a DayMediumItem that is not bigger keep the parent's
        // type unchanged. Only the sign separates the enlarged variant from the plain one.
        when (val item = getItem(position)) {
            is GalleryItem.DayBigItem -> {
                if (item.showTitle)
                    return -super.getItemViewType(position)
                else
                    return super.getItemViewType(position)
            }
            is GalleryItem.DayMediumItem -> {
                return if (item.isBigger) -super.getItemViewType(position) else super.getItemViewType(position)
            }
            else -> return super.getItemViewType(position)
        }
    }

    private inner class PhotoViewHolder(binding: PhotoItemBinding) : GridViewHolder(binding) {
        override fun bind(item: GalleryItem) {
            if (item !is GalleryItem.DayMediumItem) return
            // The favorite icon and the duration label are set in both directions, because a
            // recycled holder keeps whatever visibility the previous item left.
            binding.favoriteIcon.visibility = if (item.model.isFavorite) View.VISIBLE else View.GONE
            bind(item.model)
            // Selection is looked up by uri in selectedItems, so the checkbox and overlay match
            // the current selection each time a holder is rebound.
            setSelectedState(selectedItems.containsKey(item.model.uri))
            bindClickListeners(this, item.model)
            if (item.model.type == MediaType.VIDEO) {
                binding.videoDuration.text = formatDuration(item.model.duration)
                binding.videoDuration.visibility = View.VISIBLE
            } else binding.videoDuration.visibility = View.GONE
        }
    }

    private inner class StackViewHolder(binding: PhotoItemBinding) : GridViewHolder(binding) {
        override fun bind(item: GalleryItem) {
            if (item !is GalleryItem.DaySmallItem) return

            binding.favoriteIcon.visibility = if (item.model.isFavorite) View.VISIBLE else View.GONE
            bind(item.model)
            setSelectedState(selectedItems.containsKey(item.model.uri))
            bindClickListeners(this, item.model)
            if (item.model.type == MediaType.VIDEO) {
                binding.videoDuration.text = formatDuration(item.model.duration)
                binding.videoDuration.visibility = View.VISIBLE
            } else binding.videoDuration.visibility = View.GONE

            // An extraCount above zero shows the label, for example "+ 3" for 3; zero or less
            // hides it.
            if (item.extraCount > 0) {
                binding.moreText.text = "+ ${item.extraCount}"
                binding.moreText.visibility = View.VISIBLE
            } else binding.moreText.visibility = View.GONE
        }
    }

    private inner class GroupViewHolder(binding: PhotoItemBinding) : GridViewHolder(binding) {
        override fun bind(item: GalleryItem) {
            if (item !is GalleryItem.DayBigItem) return

            // The title is cleared with an empty string rather than hidden, so a recycled holder
            // never shows an earlier date.
            binding.title.text = if (item.showTitle) formatRelativeDate(itemContext, item.model.timestamp) else ""
            binding.favoriteIcon.visibility = if (item.model.isFavorite) View.VISIBLE else View.GONE
            bind(item.model)
            setSelectedState(selectedItems.containsKey(item.model.uri))
            bindClickListeners(this, item.model)
            if (item.model.type == MediaType.VIDEO) {
                binding.videoDuration.text = formatDuration(item.model.duration)
                binding.videoDuration.visibility = View.VISIBLE
            } else binding.videoDuration.visibility = View.GONE

            if (item.extraCount > 0) {
                binding.moreText.text = "+ ${item.extraCount}"
                binding.moreText.visibility = View.VISIBLE
            } else binding.moreText.visibility = View.GONE
        }
    }

    abstract inner class GridViewHolder(val binding: PhotoItemBinding)
        : SelectableViewHolder(binding.root) {

        override fun setSelectedState(selected: Boolean) {
            // The checkbox and the overlay always share one visibility.
            binding.checkbox.visibility = if (selected) View.VISIBLE else View.GONE
            binding.selectionOverlay.visibility = if (selected) View.VISIBLE else View.GONE
        }

        /**
         * Both selection markers are hidden whatever the current selection is, unlike
         * setSelectedState, which follows its argument.
         */
        override fun updateSelectionState() {
            binding.checkbox.visibility = View.GONE
            binding.selectionOverlay.visibility = View.GONE
        }

        override val imageView: ImageView get() = binding.image
    }
}
