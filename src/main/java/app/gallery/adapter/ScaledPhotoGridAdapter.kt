/*
 * Builds a uniform square grid whose cell size scales with a factor, plus a summary row of photo
 * and video counts. createViewHolderForType sends type 17 to SelectableGalleryAdapter, type 18 to
 * SummaryViewHolder, type 2 to the video holder and all other types to the photo holder. All image
 * cells share one computed width. The photo and video holders bind the favorite icon, thumbnail,
 * selection state (looked up by uri in selectedItems) and clicks, and the video holder also shows
 * the duration.
 */
package app.gallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery3.AlbumKind
import app.gallery3.GalleryItem
import app.media.util.formatDuration
import app.ui.context as itemContext
import app.viewbinding.ScaledItemBinding
import app.viewbinding.SummaryItemBinding

class ScaledPhotoGridAdapter(
    mOwner: FragmentActivity,
    mFragmentOwner: Fragment,
    private val columns: Int,
    filter: AlbumKind?,
    private val scale: Float = 1.0f
) : SelectableGalleryAdapter(mOwner, mFragmentOwner, filter) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createViewHolderForType(parent, viewType)
    }

    override fun createViewHolderForType(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (viewType == 17)
            return super.createViewHolderForType(parent, viewType)

        val context = parent.context
        val inflater = LayoutInflater.from(parent.context)

        // The summary row keeps its inflated layout size and is returned before any cell sizing is
        // computed.
        if (viewType == 18) {
            val summaryBinding = SummaryItemBinding.inflate(inflater, parent, false)
            return SummaryViewHolder(summaryBinding)
        }

        val binding = ScaledItemBinding.inflate(inflater, parent, false)

        val screenWidth = context.resources.displayMetrics.widthPixels
        val dimension = context.resources.getDimensionPixelSize(gallery3.res.R.dimen.horizontalMargin) * 2
        // scale multiplies the display width before the margins are subtracted, in floating point.
        // With 1080 px, a margin of 16 and 4 columns, scale 1.0 gives 262, and scale 0.5 gives
        // (540 - 32) / 4 = 127, truncated by toInt below.
        val columnWidth = (scale * screenWidth - dimension) / columns

        binding.root.layoutParams = RecyclerView.LayoutParams(columnWidth.toInt(), columnWidth.toInt())

        return when (viewType) {
            2 -> ScaledVideoViewHolder(binding)
            else -> ScaledPhotoViewHolder(binding)
        }
    }

    inner class ScaledPhotoViewHolder(binding: ScaledItemBinding) : ScaledGridViewHolder(binding) {
        override fun bind(item: GalleryItem) {
            if (item !is GalleryItem.PhotoItem) return
            binding.favoriteIcon.visibility = if (item.model.isFavorite) View.VISIBLE else View.GONE
            bind(item.model)
            setSelectedState(selectedItems.containsKey(item.model.uri))
            bindClickListeners(this, item.model)
        }
    }

    inner class ScaledVideoViewHolder(binding: ScaledItemBinding) : ScaledGridViewHolder(binding) {

        init {
            // The label is made visible once here, and bind only updates its text and never hides
            // it.
            binding.videoDuration.visibility = View.VISIBLE
        }

        override fun bind(item: GalleryItem) {
            // Items other than VideoItem leave the holder untouched, and PhotoItem is likewise the
            // only type ScaledPhotoViewHolder binds.
            if (item !is GalleryItem.VideoItem) return

            binding.favoriteIcon.visibility = if (item.model.isFavorite) View.VISIBLE else View.GONE
            bind(item.model)
            setSelectedState(selectedItems.containsKey(item.model.uri))
            bindClickListeners(this, item.model)
            binding.videoDuration.text = formatDuration(item.model.duration)
        }
    }

    class SummaryViewHolder(private val binding: SummaryItemBinding) :
        ItemViewHolder(binding.root) {

        override fun bind(item: GalleryItem) {
            if (item !is GalleryItem.ItemCountItem) return
            // The checks run in order, so when both counts are zero the photo format is used with
            // 0. The combined format is used only when both counts are nonzero.
            binding.summaryText.text = when {
                item.videoCount == 0 -> itemContext.getString(gallery3.res.R.string.photoCountFormat, item.photoCount)
                item.photoCount == 0 -> itemContext.getString(gallery3.res.R.string.videoCountFormat, item.videoCount)
                else -> itemContext.getString(
                    gallery3.res.R.string.photoAndVideoCountFormat,
                    item.photoCount, item.videoCount
                )
            }
        }
    }

    abstract inner class ScaledGridViewHolder(val binding: ScaledItemBinding) : SelectableViewHolder(binding.root) {
        override fun setSelectedState(selected: Boolean) {
            // The checkbox and the overlay share one visibility, driven by the selected flag.
            binding.checkbox.visibility = if (selected) View.VISIBLE else View.GONE
            binding.selectionOverlay.visibility = if (selected) View.VISIBLE else View.GONE
        }

        override fun updateSelectionState() {
            // Both selection markers are hidden unconditionally, whatever the current selection
            // is.
            binding.checkbox.visibility = View.GONE
            binding.selectionOverlay.visibility = View.GONE
        }

        override val imageView get() = binding.image
    }
}
