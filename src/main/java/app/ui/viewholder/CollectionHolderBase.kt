/*
 * Binds collection cards in a list and opens the matching collection screen on tap.
 * CollectionItemHolder fills the title, wallpaper count and cover from a HomeItem.CollectionItem.
 * It also sets a click listener that builds an intent with the collection's id, name, landscape
 * image and a source label. The tap either returns a pick result through the host's result
 * launcher or records a content click and starts the screen normally.
 */
package app.ui.viewholder

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.analytics3.AnalyticsCore
import app.base.BaseViewHolder
import app.config2.ThemeEvents
import app.config2.withCrossFade
import app.databinding.CollectionBinding
import com.pritebex.fastlauncher.R.string as AppStrings
import app.ui.context as itemContext
import app.wallpaper.items.HomeItem
import app.wallpaper.util.getResultLauncher
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.WallpaperCollectionActivity

sealed class CollectionHolderBase(
    view: View
) : BaseViewHolder(view) {
    class CollectionItemHolder(
        private val binding: CollectionBinding,
    ) : CollectionHolderBase(binding.root) {
        override fun bind(item: BaseItem) {
            // Any BaseItem that is not a HomeItem throws ClassCastException here.
            bindCollection(item as HomeItem)
        }

        fun bindCollection(item: HomeItem) {
            // Other HomeItem kinds return early and leave whatever a previous bind put in the
            // views.
            if (item !is HomeItem.CollectionItem) return
            val collectionItem = item

            binding.title.text = collectionItem.collection.localName
            // A null wallpaper count is shown as 0.
            binding.value.text = itemContext.getString(
                AppStrings.wallpaperCountFormat, (collectionItem.collection.wallpaperCount ?: 0).toString()
            )
            val request = Glide
                .with(binding.cover)
                .load(collectionItem.collection.previewImage)
            request.withCrossFade().into(binding.cover)

            // Setting the listener on each bind replaces the one left from the holder's previous
            // item.
            binding.root.setOnClickListener { view ->
                openCollection(this@CollectionItemHolder, item, view)
            }
        }

        private fun openCollection(holder: CollectionHolderBase, item: HomeItem, view: View) {
            item as HomeItem.CollectionItem
            val intent =
                Intent(
                    holder.itemContext, WallpaperCollectionActivity::class.java
                ).apply {
                    putExtra(
                        "extra_collection_id", item.collection.id
                    )
                    putExtra(
                        "extra_collection_name", item.collection.localName
                    )
                    putExtra(
                        "extra_collection_landscape", item.collection.landscapeImage
                    )
                    putExtra(
                        "extra_from", holder.itemContext.getString(AppStrings.collectionFromLabel)
                    )
                }
            // Pick mode is only considered while AnalyticsCore reports enabled. In that mode the
            // intent carries the same action and is launched for a result, skipping the content
            // click event. If the host is not an AppCompatActivity, the tap does nothing.
            if (AnalyticsCore
                    .getInstance()
                    .isEnabled()
            ) {
                val activity = holder.itemContext as? Activity
                if (activity?.intent?.action == "ACTION_PICK_WALLPAPER") {
                    intent.action = "ACTION_PICK_WALLPAPER"
                    val hostActivity = holder.itemContext as? AppCompatActivity ?: return
                    hostActivity.getResultLauncher().launch(intent)
                    return
                }
            }
            ThemeEvents.sendContentClick(
                holder.itemContext, item.collection.name
            )
            holder.itemContext.startActivity(intent)
        }
    }
}
