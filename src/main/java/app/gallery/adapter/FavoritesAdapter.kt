/*
 * Builds the rows of a favorites list. A view type equal to GalleryItem.EndItem's typeId gets a
 * centered text footer, and every other type gets an image cell. Both holders size themselves once
 * in init from the display width and dimension resources, so bind only loads content.
 * FavoriteViewHolder loads the item's uri with Glide into a rounded, clipped image. On tap it
 * opens PhotoDetailsActivity with the item's id, uri and trash flag as extras.
 */
package app.gallery.adapter

import android.content.Intent
import android.graphics.Outline
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.gallery3.GalleryItem
import app.ui.isLargeScreen
import app.ui.context as itemContext
import app.viewbinding.FavoriteItemBinding
import com.bumptech.glide.Glide
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.lanrivio.iosgallery.lib.details.PhotoDetailsActivity

class FavoritesAdapter: ItemListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        // The footer is a TextViewCustomFont built in code rather than inflated from a layout, so
        // all of its styling happens in TextFooterViewHolder's init.
        if (viewType == GalleryItem.EndItem.typeId) {
            val textView = TextViewCustomFont(parent.context)
            return TextFooterViewHolder(textView)
        }

        val binding = FavoriteItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FavoriteViewHolder(binding)
    }

    class FavoriteViewHolder(private val binding: FavoriteItemBinding) : ItemViewHolder(binding.root) {

        /**
         * This one value is both the outline corner radius and the Glide RoundedCorners radius, so
         * the clipped view and the loaded bitmap share the same curve.
         */
        private val spacing = itemContext.resources.getDimensionPixelSize(gallery3.res.R.dimen.cornerRadius)

        init {
            val resources = itemContext.resources
            val standardScreenWidth = resources.displayMetrics.widthPixels
            val outerPadding = resources.getDimensionPixelSize(gallery3.res.R.dimen.outerPadding)
            val innerSpacing = resources.getDimensionPixelSize(gallery3.res.R.dimen.innerSpacing)
            // On large screens this ratio divides the display width by itself and comes out at 1,
            // giving square cells; on other screens cells are 1.2 times as tall as wide.
            val scaleWidth = if (itemContext.isLargeScreen()) standardScreenWidth.toFloat() / resources.displayMetrics.widthPixels else 1.2f
            val newWidth = (standardScreenWidth - 2 * outerPadding + 2 * innerSpacing)
            // Worked example: a 1080 px width with outerPadding 16 and innerSpacing 8 gives
            // newWidth = 1080 - 32 + 16 = 1064. A phone then gets a 1064 x 1276 cell (1064 * 1.2,
            // truncated), and a large screen gets 532 x 532.
            val columnWidth = if (itemContext.isLargeScreen()) newWidth / 2 else newWidth / 1
            val newHeight = (columnWidth * scaleWidth)
            binding.root.layoutParams = RecyclerView.LayoutParams(columnWidth, newHeight.toInt())

            binding.image.clipToOutline = true
            val elevation = itemContext.resources.getDimensionPixelSize(gallery3.res.R.dimen.elevation)
            // The provider sets the view's elevation each time the outline is computed, and
            // clipToOutline above makes the rounded rect also clip the image content.
            binding.image.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    view.elevation = elevation.toFloat()
                    outline.setRoundRect(0, 0, view.width, view.height, spacing.toFloat()) // Set the corner radius
                }
            }
        }

        override fun bind(item: GalleryItem) {
            // Non-favorite items are ignored here, and so no listener is attached for them; this
            // keeps the cast in onItemClick from failing.
            if (item !is GalleryItem.FavoriteItem) return

            Glide.with(itemView.context)
                .load(item.model.uri)
                .transform(CenterCrop(), RoundedCorners(spacing))
                .into(binding.image)

            // The listener is replaced on every bind, so a recycled holder opens the item it
            // currently shows.
            binding.image.setOnClickListener {
                onItemClick(this, item, it)
            }
        }

        private fun onItemClick(holder: FavoriteViewHolder, item: GalleryItem, view: View) {
            val context = holder.itemContext
            // extra_is_favorite and extra_with_cache are sent as true for every item opened from
            // this list; only id, uri and trash state vary per item.
            val intent = Intent(holder.itemContext, PhotoDetailsActivity::class.java).apply {
                item as GalleryItem.FavoriteItem
                putExtra("extra_id", item.model.id)
                putExtra("extra_uri", item.model.uri)
                putExtra("extra_is_trash", item.model.isTrashed)
                putExtra("extra_is_favorite", true)
                putExtra("extra_with_cache", true)
            }
            context.startActivity(intent)
        }
    }

    class TextFooterViewHolder(textView: TextViewCustomFont) : ItemViewHolder(textView) {
        init {
            val context = itemContext
            val resources = context.resources
            val standardScreenWidth = resources.displayMetrics.widthPixels
            val outerPadding = resources.getDimensionPixelSize(gallery3.res.R.dimen.outerPadding)
            val innerSpacing = resources.getDimensionPixelSize(gallery3.res.R.dimen.innerSpacing)
            val scaleWidth = if (context.isLargeScreen()) standardScreenWidth.toFloat() /
                    resources.displayMetrics.widthPixels else 1.2f
            val newWidth = standardScreenWidth - 2 * outerPadding + 2 * innerSpacing
            val columnWidth = if (context.isLargeScreen()) newWidth / 2 else newWidth / 1
            val newHeight = columnWidth * scaleWidth
            // The footer's width is newWidth rather than columnWidth, so on a large screen it is
            // two columns wide while keeping a single column's height.
            textView.layoutParams = RecyclerView.LayoutParams(newWidth, newHeight.toInt())
            textView.gravity = Gravity.CENTER
            textView.setFont(2)
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
            // dimension to pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(gallery3.res.R.dimen.footerTextSize).toFloat())
            textView.setTextColor(context.getColor(gallery3.res.R.color.textColor))
            textView.setText(gallery3.res.R.string.footerText)
        }

        /**
         * There is nothing to bind, because the footer's text is fixed in init.
         */
        override fun bind(item: GalleryItem) { }
    }
}
