/*
 * A paging RecyclerView adapter that turns each ListItem into one of four row kinds: a title row
 * that hosts a preview fragment, icon cards that load remote images, native ad or banner slots,
 * and an empty fallback. getItemViewType supplies the number that onCreateViewHolder uses to
 * choose a holder, and onBindViewHolder dispatches on the holder's class. The title row commits
 * its fragment from the attach callback. Icon images load on the owner activity's lifecycleScope,
 * so pending loads are cancelled when that lifecycle is destroyed.
 */
package app.iconpreview

import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.getNativeRatio
import ads.provider.AdManagerProvider
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.analytics3.ScreenTracker
import app.banner.BannerConfig
import app.ads.callback.AdManagerHolder
import app.ui.viewholder.logEvent
import app.ui.viewholder.type
import app.config2.NativeAdConfig
import app.config2.ThemeEvents
import app.config2.styleThemeButton
import app.config2.withCrossFade
import app.databinding.FontCardImageBinding
import app.databinding.TextBinding
import app.databinding.TitleBinding
import androidx.paging.PagingDataAdapter
import com.lanrivio.ralvetra.view.itemContext
import app.ui.items.ListItem
import app.view.setHeight
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class RemotePreviewAdapter(
    val mOwner: FragmentActivity,
    private val onItemIconClick: ItemIconClickListener
) : PagingDataAdapter<ListItem, RecyclerView.ViewHolder>(
    diffCallback = ListItem.diffCallback
) {

    companion object

    val tag = "RemotePreviewAdapter"

    override fun getItemViewType(position: Int): Int {
        // Null items, which are paging placeholders, fall back to super's type, which is 0 for
        // RecyclerView.Adapter, so they get an EmptyViewHolder.
        return getItem(position)?.type ?: super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder positions return null and the holder is left as it was.
        val item = getItem(position) ?: return
        // EmptyViewHolder matches no branch and is never bound.
        when (holder) {
            is TitleViewHolder -> holder.bind(item)
            is IconViewHolder -> holder.bind(item)
            is ThemePreviewViewHolder -> holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These numbers must match what ListItem.type returns; for example, 6 builds a
        // TitleViewHolder, and any other value, including super's default, lands in the else
        // branch.
        return when (viewType) {
            1 -> IconViewHolder(
                binding = FontCardImageBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ),
                listener = onItemIconClick
            )

            6 -> TitleViewHolder(
                binding = TitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            // The ad slot is a bare FrameLayout built in code, and its layout params are set in
            // the holder's init.
            4 -> ThemePreviewViewHolder(
                FrameLayout(parent.context)
            )

            else -> EmptyViewHolder(
                TextBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }
    }

    /**
     * loadFragment finds the container through the activity, so it runs on attach, when the row's
     * views are part of the window, and it is retried on each attach until a commit succeeds.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? TitleViewHolder)?.loadFragment()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? IconViewHolder)?.onRecycled()
    }

    fun getItemAt(position: Int): ListItem? {
        // Positions at or beyond itemCount give null instead of reaching getItem.
        return if (position < itemCount) getItem(position) else null
    }

    // ---------------------- ViewHolders ----------------------

    class EmptyViewHolder(binding: TextBinding) : RecyclerView.ViewHolder(binding.root)

    private class ThemePreviewViewHolder(private val frameLayout: FrameLayout) :
        RecyclerView.ViewHolder(frameLayout) {

        init {
            val margin = itemContext.resources.getDimensionPixelSize(R.dimen.preview_margin_horizontal)
            frameLayout.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = margin
                rightMargin = margin
                topMargin = itemContext.resources.getDimensionPixelSize(R.dimen.preview_margin_top)
                bottomMargin = itemContext.resources.getDimensionPixelSize(R.dimen.preview_margin_bottom)
            }
            // The tag is the context's screen name when the context implements ScreenTracker, and
            // "theme_preview" otherwise; bind logs it as the ad placement.
            frameLayout.tag = (itemContext as? ScreenTracker)?.screen ?: "theme_preview"
        }

        /**
         * Holds the cache key of the most recently bound ad item.
         */
        private var screen = ""

        fun bind(item: ListItem) {
            // Items other than NativeAdItem leave the frame as it is.
            val nativeItem = item as? ListItem.NativeAdItem ?: return
            val config = AdManagerHolder.ImageRequestBuilder.defaultConfig().styleThemeButton()
            val nativeHost = AdManagerProvider.getInstance().getCacheNative(nativeItem.cacheKey)
            // Only this cache key renders through applyVisibility with an index-specific key, so
            // nativeIndex 2 gives "native_theme_preview_2". This branch also starts a default load
            // when the cached ad is not loaded yet, while every other key shows a banner.
            if (nativeItem.cacheKey == "native_theme_preview") {
                nativeHost.applyVisibility(
                    frameLayout,
                    config,
                    "native_theme_preview_${nativeItem.nativeIndex}"
                )
                if (!nativeHost.isLoaded()) nativeHost.loadDefault { }
            } else {
                nativeHost.showBanner(frameLayout, config)
            }
            // Runs on every bind, so a row that scrolls back into view logs again.
            AdEventLogger.logEvent(
                AdType.NativeType(
                    getNativeRatio(config.type), frameLayout.id
                ), frameLayout.tag.toString()
            )

            screen = nativeItem.cacheKey
        }
    }

    inner class TitleViewHolder(private val binding: TitleBinding) : RecyclerView.ViewHolder(binding.root) {
        private var fragmentLoaded = false

        init {
            // The real display size is used, so a 2400 px tall screen gives a content height of
            // 1440 px.
            val windowManager = itemContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            windowManager.defaultDisplay.getRealSize(size)
            // post queues the resize on the view's message queue, so it runs after the current
            // construction and bind pass.
            binding.content.post {
                updateHeight((size.y * 0.6f).toInt())
            }
        }

        private fun updateHeight(height: Int) {
            binding.content.setHeight(height)
        }

        fun bind(item: ListItem) {
            val nameModel = item as? ListItem.PreviewItem ?: return
            binding.title.text = nameModel.iconModel.name
            binding.title.setTextColor(itemView.context.getColor(R.color.preview_title_text))
        }

        fun loadFragment() {
            // fragmentLoaded is set only after a commit, so a missing container or an exception
            // leaves it false and the next attach tries again.
            if (!fragmentLoaded) {
                try {
                    if (mOwner.findViewById<View>(R.id.preview_fragment_container) != null) {
                        // replace removes whatever fragment is in the container and adds a new
                        // PreviewFragment.
                        mOwner.supportFragmentManager.beginTransaction()
                            .replace(R.id.preview_fragment_container, PreviewFragment::class.java, null)
                            .commit()
                        fragmentLoaded = true
                    }
                } catch (e: Exception) {
                    Log.e(tag, "initFragment: ", e)
                }
            }
        }
    }

    inner class IconViewHolder(
        private val binding: FontCardImageBinding,
        private val listener: ItemIconClickListener
    ) : RecyclerView.ViewHolder(binding.root), ScreenTracker {
        override fun getContext(): Context
            = itemView.context
        override fun getScreen(): String
            = "icon_remote_preview"

        /**
         * Tracks this holder's current image load so a rebind can cancel it before the old result
         * arrives.
         */
        private var loadJob: Job? = null

        fun bind(item: ListItem) {
            val iconModel = (item as? ListItem.IconItem) ?: return
            binding.image.setBackgroundResource(R.drawable.bg_icon_preview)
            // The placeholder is reset on every bind so a recycled row does not keep showing the
            // previous icon.
            binding.image.setImageResource(R.drawable.ic_image_placeholder)
            // Posting the load defers it until after layout, so binding.image.width is measured
            // when loadBitmap passes it to Glide.
            binding.image.post { launchLoad(item) }

            // A null or empty name shows as "No Name".
            val iconName = iconModel.iconModel.name.orEmpty().ifEmpty { "No Name" }
            binding.font.text = iconName
            itemView.setOnClickListener { v -> onIconTapped(item, v) }
        }

        private fun launchLoad(item: ListItem) {
            loadJob?.cancel()
            // The blocking Glide call runs on Dispatchers.IO, and the drawable is set back on
            // lifecycleScope's main dispatcher.
            loadJob = mOwner.lifecycleScope.launch {
                val bmp = withContext(Dispatchers.IO) {
                    loadBitmap(item)
                }
                // yield throws if the job was cancelled during the load, so an outdated drawable
                // is never set on a rebound row.
                yield()
                if (bmp != null) {
                    binding.image.setImageDrawable(bmp)
                }
            }
        }

        /**
         * Blocks until Glide finishes, which Glide forbids on the main thread. Any failure,
         * including a non-IconItem cast, returns null and leaves the placeholder in place.
         */
        private fun loadBitmap(item: ListItem): Drawable? {
            return try {
                // override with a single size requests a square image with the view's width on
                // both sides, and centerCrop fills it.
                Glide.with(binding.image)
                    .load((item as ListItem.IconItem).iconModel.imageUrl)
                    .override(binding.image.width)
                    .centerCrop()
                    .withCrossFade()
                    .submit()
                    .get()
            } catch (e: Exception) {
                null
            }
        }

        fun onRecycled() {
        }

        private fun onIconTapped(item: ListItem, v: View) {
            // When NativeAdConfig refuses requests, taps are ignored and no event is sent.
            if (!NativeAdConfig.allowRequest()) {
                return
            }
            val iconItem = item as ListItem.IconItem
            ThemeEvents.sendContentClick(
                context = context,
                route = "icons",
                id = ThemeEvents.resolveIdOrDefault(iconItem.iconModel),
                category = iconItem.categoryName
            )
            // The icon model's id is passed as the position argument, with isVault set to true.
            listener.onIconClicked(iconItem.iconModel.id, true)
        }
    }

    /**
     * Of these callbacks, the adapter itself calls only onIconClicked.
     */
    interface ItemIconClickListener {
        fun onIconClicked(position: Int, isVault: Boolean)
        fun onReset()
        fun onRefresh()
    }
}
