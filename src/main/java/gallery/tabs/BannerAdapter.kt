/*
 * Creates the view holders for a banner list whose rows are MyBannerItem variants, picking the
 * holder by view type; onCreateViewHolder is the only adapter override here, and binding goes
 * through each holder's bind(BaseItem). Wallpaper, Native and Theme rows reuse existing holders
 * wrapped in MappedBannerViewHolder, whose lambda turns the banner item into the item type the
 * wrapped holder binds. Icon rows use a private holder that resets the view, then loads the image
 * on a coroutine kept in pendingJob. That job is cancelled on rebind and on recycle. An unknown
 * view type yields an empty placeholder while AnalyticsCore reports active, and throws otherwise.
 */
package gallery.tabs

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.analytics3.AnalyticsCore
import app.config2.NativeAdConfig
import app.wallpaper.util.dpToPxInt
import app.config2.sendIconClick
import app.config2.toIconEvent
import app.config2.withCrossFade
import app.databinding.DualImageCardBinding
import app.databinding.FontCardImageBinding
import app.databinding.SingleImageBinding as ThemeCardBinding
import app.iconpreview.RemotePreviewAdapter
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import app.themepreview.ThemeViewHolder
import app.ui.viewholder.ThemeItemViewHolder
import app.wallpaper.items.ContentItem
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.theme_pack.data.model.MyBannerItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeItem
import app.base.BaseAdapter
import app.base.BaseViewHolder
import app.adapter.MappedBannerViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Each of the three listeners is handed only to its matching holder type: theme clicks, wallpaper
 * clicks and icon clicks.
 */
class BannerAdapter(private val onThemeItemClick: ThemeViewHolder.ThemeClickListener,
                    private val onWallpaperItemClick: ThemeItemViewHolder.WallpaperClickListener,
                    private val onIconItemClickListener: RemotePreviewAdapter.ItemIconClickListener
) : BaseAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // View types are matched against the type of a default-built variant, and `when` takes
            // the first equal branch, so two variants sharing a type would always get the earlier
            // holder.
            MyBannerItem.Wallpaper().type -> {
                val binding = DualImageCardBinding.inflate(inflater, parent, false)
                val vh = ThemeItemViewHolder.WallpaperViewHolder(binding, onWallpaperItemClick)
                // Only the left and right padding are replaced, and the inflated top and bottom
                // padding are kept; for example, 6 dp at density 3.0 gives 18 px on each side.
                val padding = 6.dpToPxInt(parent.context)
                binding.root.setPadding(
                    padding,
                    binding.root.paddingTop,
                    padding,
                    binding.root.paddingBottom
                )
                // The lambda yields null for any item that is not a Wallpaper, and otherwise wraps
                // its wallpaper in a ContentItem.WallpaperItem.
                MappedBannerViewHolder(vh) { it ->
                    (it as? MyBannerItem.Wallpaper)?.let {
                        ContentItem.WallpaperItem(it.wallpaper)
                    }
                }
            }

            MyBannerItem.Native().type -> {
                // The native row has no inflated layout; a bare FrameLayout is built in code and
                // passed to FrameViewHolder with the theme flag and the "theme_banner" screen
                // name.
                val nativeHolder = ThemeItemViewHolder.FrameViewHolder(
                    FrameLayout(parent.context), isTheme = true, defaultScreen = "theme_banner"
                )
                return MappedBannerViewHolder(nativeHolder) {
                    (it as? MyBannerItem.Native)?.let {
                        // Only the cached key and native type are carried over into the
                        // NativeAdItem.
                        ContentItem.NativeAdItem(it.cachedKey, it.nativeType)
                    }
                }
            }

            MyBannerItem.Theme().type -> {
                val binding = ThemeCardBinding.inflate(inflater, parent, false)
                val vh = ThemeViewHolder.MyThemeViewHolder(binding, listener = onThemeItemClick)
                MappedBannerViewHolder(vh) { it ->
                    (it as? MyBannerItem.Theme)?.let {
                        ThemeItem.MyTheme(it.theme)
                    }
                }
            }

            MyBannerItem.Icon().type -> {
                // Unlike the other rows, this holder is not wrapped, because it binds MyBannerItem
                // directly.
                IconBannerViewHolder(
                    FontCardImageBinding.inflate(
                        inflater,
                        parent,
                        false
                    ), onIconItemClickListener
                )
            }

            else -> {
                // This fallback applies only to unmatched view types.
                if (AnalyticsCore.getInstance().isActive) {
                    PlaceholderViewHolder(FrameLayout(parent.context))
                } else {
                    throw IllegalArgumentException("Invalid view type: $viewType")
                }
            }
        }
    }

    /**
     * The bind override casts to MyBannerItem, so any other item type throws, and a matching item
     * leaves the empty frame unchanged.
     */
    class PlaceholderViewHolder(view: FrameLayout) : BaseViewHolder(view) {
        override fun bind(item: BaseItem) {
            bind((item as MyBannerItem))
        }

        fun bind(item: MyBannerItem) {
        }
    }

    private class IconBannerViewHolder(
        private val binding: FontCardImageBinding,
        private val listener: RemotePreviewAdapter.ItemIconClickListener
    ) :
        BaseViewHolder(binding.root) {

        /**
         * Holds the current icon load so that a rebind or recycle can cancel it before a stale
         * image lands in a reused view.
         */
        private var pendingJob: Job? = null
        override fun bind(item: BaseItem) {
            bindIcon(item as MyBannerItem)
        }

        override fun onRecycled() {
            super.onRecycled()
            pendingJob?.cancel()
            pendingJob = null
        }

        fun bindIcon(item: MyBannerItem) {
            // A non-Icon item returns early without resetting anything, so the view keeps whatever
            // it showed before.
            if (item !is MyBannerItem.Icon) return
            pendingJob?.cancel()
            pendingJob = null
            // The background and placeholder are reset first so that a recycled view does not show
            // the previous icon while the new one loads.
            binding.image.setBackgroundResource(DrawableIds.iconBackground)
            binding.image.setImageResource(DrawableIds.placeholder)
            // Posting defers the load until after layout, so binding.image.width is measured when
            // it is passed to Glide's override as the target size.
            binding.image.post { launchIconLoad(item = item) }

            item.iconModel.name.orEmpty().let {
                // A null name becomes empty through orEmpty, and an empty name shows "No Name".
                binding.font.text = it.ifEmpty { "No Name" }
            }
            binding.root.setOnClickListener {
                onIconClick(
                    item,
                    it
                )
            }
        }

        private fun launchIconLoad(item: MyBannerItem) {
            pendingJob?.cancel()
            // Any earlier job is cancelled before a new Main-dispatcher job replaces it, so only
            // the latest bind can set the drawable.
            pendingJob = CoroutineScope(Dispatchers.Main).launch {
                // Glide's submit().get() blocks until the image is ready, so it runs on the IO
                // dispatcher. Any exception becomes null and leaves the placeholder shown.
                val drawable: Drawable? = withContext(Dispatchers.IO) {
                    try {
                        Glide.with(binding.image)
                            .load((item as MyBannerItem.Icon).iconModel.imageUrl)
                            .override(binding.image.width)
                            .centerCrop()
                            .withCrossFade()
                            .submit()
                            .get()
                    } catch (_: Exception) {
                        null
                    }
                }
                // Stops here if the load was cancelled while the drawable was fetched.
                yield()
                // A null result, from a failed load, leaves the placeholder set in bindIcon.
                if (drawable != null) {
                    binding.image.setImageDrawable(drawable)
                }
            }
        }

        private fun onIconClick(item: MyBannerItem, view: View) {
            // The click is dropped entirely unless NativeAdConfig.allowRequest() is true;
            // otherwise the icon event is sent first and the listener is then called with the icon
            // id and true.
            if (!NativeAdConfig.allowRequest())
                return
            itemView.context.sendIconClick(
                screen = "icons",
                contentId = (item as MyBannerItem.Icon).iconModel.toIconEvent(),
                extras = null
            )
            // The item is already smart-cast to Icon here by the `as` cast in the contentId
            // argument.
            listener.onIconClicked((item).iconModel.id, true)
        }
    }
}
