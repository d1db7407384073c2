/*
 * Shows ThumbPreview images in a ListAdapter, with each row loaded by Glide using center crop and
 * a placeholder drawable. ThumbDiffCallback treats rows with the same id as the same item, and
 * rebinds one only when its image also changed.
 */
package gallery.tabs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ThemeImageBinding
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lanrivio.ralvetra.theme_pack.data.model.ThumbPreview

class ThumbPreviewAdapter : ListAdapter<ThumbPreview, ThumbPreviewAdapter.ThumbViewHolder>(ThumbDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val binding = ThemeImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThumbViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ThumbViewHolder(private val binding: ThemeImageBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ThumbPreview) {
            // DiskCacheStrategy.DATA caches only the fetched source data, so the center crop is
            // reapplied when the image is loaded from cache.
            Glide.with(itemView.context)
                .load(item.image)
                .centerCrop()
                .placeholder(DrawableIds.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(binding.image)
        }
    }

    private class ThumbDiffCallback : DiffUtil.ItemCallback<ThumbPreview>() {
        override fun areItemsTheSame(oldItem: ThumbPreview, newItem: ThumbPreview): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ThumbPreview, newItem: ThumbPreview): Boolean {
            // Fields other than id and image are ignored, so a change only in them causes no
            // rebind; the same id with a new image URL does rebind.
            return oldItem.id == newItem.id && oldItem.image == newItem.image
        }
    }
}
