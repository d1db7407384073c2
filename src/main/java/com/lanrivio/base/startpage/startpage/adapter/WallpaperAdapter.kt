/*
 * Shows wallpaper items as image cards in a RecyclerView, loads each image with Glide, and in one
 * mode also sets a VIP tag and a click callback. The item count is the list size times
 * repeatCount, and bindItem maps each adapter position back onto the list with a modulo, so a long
 * virtual list cycles over the same items. A holder pauses its animation view when Glide delivers
 * an image, and stops and clears it when it leaves the window.
 */
package com.lanrivio.base.startpage.startpage.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.CardItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import model.WallpaperItem

class WallpaperAdapter(
    private val infinite: Boolean,
    private val resWallpapers: List<WallpaperItem>,
    onItemClick: ((WallpaperItem) -> Unit)?
) : RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder>() {

    var onItemClick = onItemClick
        private set

    /**
     * When infinite is true the list appears once; otherwise it repeats 1000 times, e.g. 4 items
     * give 4000 positions.
     */
    val repeatCount = if (infinite) 1 else 1000

    fun isInfinite() = infinite

    inner class WallpaperViewHolder(
        private val binding: CardItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: WallpaperItem) {

            // Restricted items are stretched to fill the card; the others are cropped to fill it
            // while keeping their aspect ratio.
            binding.badgeImage.scaleType =
                if (item.restricted)
                    ImageView.ScaleType.FIT_XY
                else
                    ImageView.ScaleType.CENTER_CROP

            // Memory caching is skipped and disk caching is off, so every bind fetches the image
            // again and shows the placeholder until it arrives.
            Glide.with(binding.badgeImage)
                .load(item.imageUrl)
                .skipMemoryCache(true)
                .placeholder(item.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide put the drawable into the view itself, with
                        // the cross-fade.
                        binding.animationView.pauseAnimation()
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the failure to Glide's default handling, and the
                        // animation view is not paused here.
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.badgeImage)

            // Tag visibility and the click handler are set only in this mode; in the other mode
            // the layout's own values stay.
            if (isInfinite()) {
                binding.vipTag.visibility = if(item.isVip) View.VISIBLE else View.GONE

                binding.badgeImage.setOnClickListener {
                    onItemClicked(item, it)
                }
            }

        }

        fun release() {
            binding.animationView.pauseAnimation()
            binding.animationView.clearAnimation()
        }

    }

    private fun bindItem(holder: WallpaperViewHolder, position: Int) {
        // For example, with 5 items position 2503 maps to index 3. getItemCount is 0 for an empty
        // list, so no position is bound and the modulo never divides by zero.
        val realPosition = position % resWallpapers.size
        val item = resWallpapers[realPosition]

        holder.bind(item)
    }

    override fun getItemCount() = resWallpapers.size * repeatCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperViewHolder {
        val binding = CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WallpaperViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The setter is private, so after detach the callback stays null and any later click does
        // nothing.
        onItemClick = null
    }

    private fun onItemClicked(item: WallpaperItem, view: View) {
        onItemClick?.invoke(item)
    }

    override fun onViewDetachedFromWindow(holder: WallpaperViewHolder) {
        detachHolder(holder)
    }
    
    /**
     * Runs the base handling first, then stops and clears the holder's animation so that cards off
     * screen do not keep animating.
     */
    private fun detachHolder(holder: WallpaperViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.release()
    }

    companion object {
    }
}
