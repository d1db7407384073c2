/*
 * Builds the RecyclerView holders for a wallpaper and theme list. The companion factory maps a
 * view type to one sealed subclass, and each subclass binds only its own ContentItem subtype,
 * returning early for any other. Work that outlives a single bind runs in coroutines: the banner
 * carousel's auto-scroll job, and the wallpaper card's favourite load and toggle jobs. The base
 * class's onAttach, onDetach and onRecycle hooks start and cancel these jobs. The native-ad holder
 * picks a cached loader by the item's key and releases it by that key when detached.
 */
package app.ui.viewholder

import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.getNativeRatio
import ads.provider.AdManagerProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.callback.AdManagerHolder
import app.analytics3.AnalyticsCore
import app.analytics3.ScreenTracker
import app.config2.applyButtonStyle
import app.config2.dpToPxInt
import app.config2.handleContentClick
import app.config2.showInterstitial
import app.config2.withCrossFade
import app.databinding.DualImageCardBinding
import app.databinding.IndicatorRecyclerBinding
import app.databinding.ThemeSectionBinding
import app.ui.fragment.ViewSpacingHelper
import app.ui.isTablet
import app.ui.context as itemContext
import app.wallpaper.items.ContentItem
import app.wallpaper.util.addFavoriteWallpaper
import app.wallpaper.util.getResultLauncher
import app.wallpaper.util.isFavoriteWallpaper
import app.wallpaper.util.removeFavoriteWallpaper
import app.wallpaper.util.release
import app.base.BaseViewHolder
import com.bumptech.glide.Glide
import com.lanrivio.common.viewlib.TextViewCustomFont
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.view.loadBannerList
import com.lanrivio.ralvetra.view.setDebouncedClickListener
import com.lanrivio.ralvetra.view.setupBannerCarousel
import com.lanrivio.ralvetra.wallpaper_pack.view.activity.CollectionListActivity
import config.BannerTimings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.font as FontIds
import com.pritebex.fastlauncher.R.id as ViewIds
import settings.ThemeConfig
import wallpaper.adapter.FeaturedCollectionAdapter
import wallpaper.adapter.WallpaperCollectionAdapter

sealed class ThemeItemViewHolder(
    view: View,
) : BaseViewHolder(view) {
    /**
     * WallpaperViewHolder passes a wallpaper id here (0 when the id is null), not an adapter
     * position.
     */
    interface ItemSelectListener {
        fun onPositionSelected(position: Int)
    }

    /** The listener of the wallpaper cells of the banner (favourites) list. */
    interface WallpaperClickListener : ItemSelectListener

    companion object {
        /**
         * Compares viewType against the type of freshly built ContentItem instances, and the first
         * match wins. The specific types are checked before the ">= 1000" rule, so an item type in
         * that range still gets its own holder. For example, 1005 with no matching item type gets
         * an ad frame. An unknown type throws in debug mode. Otherwise it falls back to a
         * wallpaper card without the reducedPadding adjustment.
         */
        fun create(
            parent: ViewGroup,
            viewType: Int,
            lifecycleOwner: LifecycleOwner,
            reducedPadding: Boolean,
            isTheme: Boolean,
            listener: ItemSelectListener,
        ): ThemeItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when {
                viewType == ContentItem.WallpaperItem().type -> {
                    val cardBinding =
                        DualImageCardBinding.inflate(inflater, parent, false).apply {
                            // Only the horizontal padding is replaced, with 6dp; the layout's top
                            // and bottom padding are kept.
                            if (reducedPadding) {
                                val horizontalPadding = dpToPxInt(6, parent.context)
                                root.setPadding(
                                    horizontalPadding,
                                    root.paddingTop,
                                    horizontalPadding,
                                    root.paddingBottom,
                                )
                            }
                        }
                    WallpaperViewHolder(cardBinding, listener)
                }

                viewType == ContentItem.CollectionListItem().type ->
                    CollectionViewHolder(ThemeSectionBinding.inflate(inflater, parent, false))

                viewType == ContentItem.FeaturedListItem().type ->
                    ThemeListViewHolder(ThemeSectionBinding.inflate(inflater, parent, false))

                viewType == ContentItem.HeaderItem().type ->
                    TextViewHolder(TextViewCustomFont(parent.context))

                // Both a NativeAdItem and the ">= 1000" range share this frame holder.
                viewType == ContentItem.NativeAdItem().type ->
                    FrameViewHolder(FrameLayout(parent.context), isTheme)

                viewType == ContentItem.CarouselItem.type ->
                    BannerViewHolder(
                        lifecycleOwner,
                        IndicatorRecyclerBinding.inflate(inflater, parent, false),
                    )

                // View types from 1000 up use the ad frame
                viewType >= 1000 -> FrameViewHolder(FrameLayout(parent.context), isTheme)

                else -> {
                    if (AnalyticsCore.getInstance().isDebugMode()) {
                        throw IllegalArgumentException("Invalid view type $viewType")
                    }
                    WallpaperViewHolder(DualImageCardBinding.inflate(inflater, parent, false), listener)
                }
            }
        }
    }

    /**
     * Styled entirely in code, because the label is a bare TextViewCustomFont created without a
     * layout.
     */
    class TextViewHolder(
        private val label: TextView,
    ) : ThemeItemViewHolder(label) {
        init {
            label.typeface =
                ResourcesCompat.getFont(
                    itemContext,
                    FontIds.headerFont,
                )
            // Normal spacing on left, top and right, with the smaller spacing below so the header
            // sits close to its section.
            val paddingRes = DimenIds.spacingNormal
            label.setPadding(
                itemContext.resources.getDimensionPixelSize(paddingRes),
                itemContext.resources.getDimensionPixelSize(paddingRes),
                itemContext.resources.getDimensionPixelSize(paddingRes),
                itemContext.resources.getDimensionPixelSize(DimenIds.spacingSmall),
            )
            // The size is already in pixels from getDimensionPixelSize, so it is set as PX;
            // passing it as SP would scale it a second time.
            label.setTextSize(
                android.util.TypedValue.COMPLEX_UNIT_PX,
                itemContext.resources.getDimensionPixelSize(DimenIds.headerTextSize).toFloat(),
            )
            label.setTextColor(itemContext.getColor(ColorIds.headerText))
        }

        override fun bind(item: BaseItem) = bindHeader(item as ContentItem)

        fun bindHeader(item: ContentItem) {
            // Non-header items leave the label unchanged, so it keeps the text from the previous
            // bind.
            if (item !is ContentItem.HeaderItem) return
            label.setText(
                itemContext
                    .getString(item.textRes),
            )
        }
    }

    class BannerViewHolder(
        private val lifecycleOwner: LifecycleOwner,
        private val binding: IndicatorRecyclerBinding,
    ) : ThemeItemViewHolder(binding.root) {
        /**
         * Both timings are read once per holder, when the holder is created.
         */
        private val scrollIntervalMs = BannerTimings.autoScrollIntervalMs()
        private val resumeDelayMs = BannerTimings.scrollResumeDelayMs()
        private var autoScrollJob: Job? = null
        /**
         * -1 means no manual drag has happened yet, so auto-scroll may run right away.
         */
        private var resumeAtMs: Long = -1L

        /**
         * Banners are loaded once per holder, in the owner's lifecycleScope rather than in a bind.
         * A recycled holder therefore keeps the carousel it already set up.
         */
        init {
            // Load the banner list and set up the carousel.
            lifecycleOwner.lifecycleScope.launch {
                val theme = ThemeConfig.currentTheme()
                val screenId = "theme_list_banner_top"
                val banners = loadBannerList(screenId, theme)
                setupBannerCarousel(itemContext, binding, banners)
            }
            val marginPx = itemContext.resources.getDimensionPixelSize(DimenIds.spacingNormal)
            ViewSpacingHelper.setMargins(
                binding.root,
                marginPx,
                marginPx,
                marginPx,
                0,
            )
        }

        override fun bind(item: BaseItem) = bindTypedItem(item as ContentItem)

        // The banner content is loaded on creation; nothing to bind per item.
        fun bindTypedItem(item: ContentItem) {
        }

        /**
         * When scrolling stops, the indicator follows the first visible banner. A drag pushes
         * resumeAtMs forward: with a 5000 ms resume delay, a drag at time t blocks auto-scroll
         * until a tick after t + 5000.
         */
        private val scrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int,
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            val position = layoutManager.findFirstVisibleItemPosition()
                            binding.indicator.setPosition(position)
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            resumeAtMs = System.currentTimeMillis() + resumeDelayMs
                        }
                    }
                }
            }

        /**
         * Any earlier job is cancelled first, so repeated attaches never run two scroll loops.
         * scrollForward is local, so each attach starts moving forward again.
         */
        override fun onAttach() {
            super.onAttach()
            binding.list.addOnScrollListener(scrollListener)
            autoScrollJob?.cancel()
            var scrollForward = true
            // Auto-advance the carousel while started, pausing for a while after a manual drag.
            autoScrollJob =
                lifecycleOwner.lifecycleScope.launch {
                    // The loop is cancelled when the owner drops below STARTED, and relaunched
                    // from the start when it returns.
                    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        while (isActive) {
                            delay(scrollIntervalMs)
                            // A tick is skipped while the current time is still before resumeAtMs
                            // after a drag.
                            val shouldResume = resumeAtMs == -1L || resumeAtMs < System.currentTimeMillis()
                            if (shouldResume) {
                                val layoutManager = binding.list.layoutManager as LinearLayoutManager
                                val position = layoutManager.findFirstVisibleItemPosition()
                                // Ping-pong over the banners. With 4 items it goes 0→1→2→3. At 3
                                // it steps back to 2 and scrollForward becomes false, then goes
                                // 2→1. At 1 it steps to 0 and scrollForward = (1 == 1) becomes
                                // true again. With one item, or an empty list where the position
                                // is -1, neither branch runs.
                                if (position < layoutManager.itemCount - 1 && scrollForward) {
                                    binding.list.smoothScrollToPosition(position + 1)
                                } else if (position > 0) {
                                    binding.list.smoothScrollToPosition(position - 1)
                                    scrollForward = position == 1
                                }
                            }
                        }
                    }
                }
        }

        /**
         * Same cleanup as onRecycle. Both may run, because cancel on a null job does nothing.
         */
        override fun onDetach() {
            super.onDetach()
            binding.list.removeOnScrollListener(scrollListener)
            autoScrollJob?.cancel()
            autoScrollJob = null
        }

        override fun onRecycle() {
            super.onRecycle()
            binding.list.removeOnScrollListener(scrollListener)
            autoScrollJob?.cancel()
            autoScrollJob = null
        }
    }

    /**
     * Horizontal row of wallpaper collections with a see-all button that opens the full list.
     */
    class CollectionViewHolder(
        binding: ThemeSectionBinding,
    ) : ThemeItemViewHolder(binding.root) {
        private val adapter = WallpaperCollectionAdapter()

        init {
            binding.list.adapter = adapter
            binding.list.layoutManager =
                LinearLayoutManager(itemContext, RecyclerView.HORIZONTAL, false)
            binding.seeAllButton.setOnClickListener { openCollectionList() }
            // Row height is a fraction of the screen width: 1080 px × 0.55 gives 594 px on a
            // phone, and 1600 px × 0.35 gives 560 px on a tablet. The existing layoutParams object
            // is changed in place.
            val widthPixels = itemContext.resources.displayMetrics.widthPixels
            val layoutParams = binding.list.layoutParams
            // Rows are relatively shorter on large screens
            val heightRatio = if (itemContext.isTablet()) 0.35f else 0.55f
            layoutParams.height = (widthPixels * heightRatio).toInt()
            binding.title.setText(AppStrings.titleCollections)
        }

        /**
         * Pick mode is only considered when AnalyticsCore is enabled. In that mode the pick action
         * is forwarded and the list is started through the result launcher, so the chosen
         * wallpaper can come back. A context that is not an AppCompatActivity stops here without
         * opening anything. Outside pick mode the list opens from the interstitial callback, after
         * the ad flow.
         */
        private fun openCollectionList() {
            val intent = Intent(itemContext, CollectionListActivity::class.java)
            if (AnalyticsCore.getInstance().isEnabled()) {
                val activity = itemContext as? Activity
                if (activity != null && activity.intent.action == "ACTION_PICK_WALLPAPER") {
                    intent.action = "ACTION_PICK_WALLPAPER"
                    val compatActivity = itemContext as? AppCompatActivity ?: return
                    compatActivity.getResultLauncher().launch(intent)
                    return
                }
            }
            val interLoadManager = AdManagerProvider.getInstance().getInterLoadManager()
            showInterstitial(interLoadManager, itemContext as? Activity) {
                itemContext.startActivity(intent)
            }
        }

        override fun bind(item: BaseItem) = bindCollections(item as ContentItem)

        /**
         * Any other item type leaves the adapter's previous collections in place.
         */
        fun bindCollections(item: ContentItem) {
            if (item !is ContentItem.CollectionListItem) return
            adapter.setItems(item.collections)
        }
    }

    /**
     * Hosts a native ad in a bare FrameLayout whose margins depend on whether the list is the
     * theme screen.
     */
    class FrameViewHolder(
        private val frame: FrameLayout,
        isTheme: Boolean,
        private val defaultScreen: String = "wallpaper_pack",
    ) : ThemeItemViewHolder(frame) {
        /**
         * Starts at 0, so the first check sees a huge gap and reloads at once.
         */
        private var lastRefreshMs: Long = 0L
        /**
         * Empty until the first bind. onDetach releases the loader registered under this key.
         */
        private var screenName = ""

        init {
            val margins = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val ctx = itemContext
            // Theme lists use 12dp side margins. Other lists use 16dp sides plus a 24dp top
            // margin.
            if (isTheme) {
                margins.marginEnd = dpToPxInt(12, ctx)
                margins.marginStart = dpToPxInt(12, ctx)
                margins.topMargin = ctx.resources.getDimensionPixelSize(DimenIds.adVerticalMargin)
                margins.bottomMargin = ctx.resources.getDimensionPixelSize(DimenIds.adVerticalMargin)
            } else {
                margins.topMargin = dpToPxInt(24, ctx)
                margins.marginEnd = dpToPxInt(16, ctx)
                margins.marginStart = dpToPxInt(16, ctx)
                margins.bottomMargin = ctx.resources.getDimensionPixelSize(DimenIds.adVerticalMargin)
            }
            frame.layoutParams = margins
            val tracker = itemContext as? ScreenTracker
            // The screen name of a ScreenTracker context, otherwise defaultScreen. It is later
            // logged as the ad's placement label.
            frame.tag = tracker?.screen ?: defaultScreen
        }

        override fun bind(item: BaseItem) = bindPreview(item as ContentItem)

        /**
         * Builds an ad config for the item's native type, then looks up the cached loader by the
         * item's key. The preview key uses a per-index visibility slot and reloads on demand.
         * Every other key only shows the ad that the loader already holds.
         */
        fun bindPreview(item: ContentItem) {
            if (item !is ContentItem.NativeAdItem) return

            val builder = AdManagerHolder.ImageRequestBuilder.defaultConfig().toBuilder()
            val typedBuilder = builder.setType(item.nativeType)
            val adConfig = typedBuilder.applyButtonStyle(item.nativeType).build()
            val loader = AdManagerProvider.getInstance().getCacheNative(item.cachedKey)

            if (item.cachedKey == "native_theme_preview") {
                loader.applyVisibility(frame, adConfig, "native_theme_preview_${item.cacheIndex}")

                val nowMs = System.currentTimeMillis()
                if (!loader.isLoaded()) {
                    // Reload at most every 30 seconds
                    val shouldRefresh =
                        (nowMs - lastRefreshMs) !in 0L..30000L
                    if (shouldRefresh) {
                        lastRefreshMs = nowMs
                        loader.loadDefault { onPreviewDone() }
                    }
                }
            } else {
                loader.showBanner(frame, adConfig)
            }
            val ratio =
                getNativeRatio(
                    adConfig.type,
                )
            AdEventLogger.log(
                AdType.NativeType(
                    ratio,
                    frame.id,
                ),
                frame.tag.toString(),
            )
            // Stored after the ad is shown, so onDetach releases the loader of the most recent
            // bind.
            screenName = item.cachedKey
        }

        private fun onPreviewDone() {}

        override fun onDetach() {
            super.onDetach()
            AdManagerProvider.getInstance().getCacheNative(screenName).release("main")
        }
    }

    /**
     * Horizontal featured-collections row with the see-all button hidden.
     */
    class ThemeListViewHolder(
        private val binding: ThemeSectionBinding,
    ) : ThemeItemViewHolder(binding.root) {
        private val adapter = FeaturedCollectionAdapter()

        init {
            binding.list.adapter = adapter
            binding.list.layoutManager =
                LinearLayoutManager(itemContext, RecyclerView.HORIZONTAL, false)
            binding.title.setText(AppStrings.titleFeatured)
            binding.seeAllButton.visibility = View.GONE
        }

        override fun bind(item: BaseItem) = bindSection(item as ContentItem)

        fun bindSection(item: ContentItem) {
            if (item !is ContentItem.FeaturedListItem) return
            adapter.setItems(item.featuredList)
        }
    }

    /**
     * Wallpaper card: the right image shows the thumbnail and the left image is a favourite heart.
     * Acting as ScreenTracker lets code that reads the screen name get "open_wallpaper" for this
     * card.
     */
    class WallpaperViewHolder(
        private val binding: DualImageCardBinding,
        private var listener: ItemSelectListener?,
    ) : ThemeItemViewHolder(binding.root),
        ScreenTracker {
        override fun getScreen(): String = "open_wallpaper"
        override fun getContext(): Context
            = itemView.context
        private var clickJob: Job? = null
        private var loadJob: Job? = null
        /**
         * -1 when the wallpaper has no id, and read by the favourite-state load.
         */
        private var selectedId = -1
        /**
         * Ignores heart taps while a toggle coroutine is still running, so quick double taps
         * cannot flip the state twice.
         */
        private var clickPending = false
        /**
         * Keeps the constructor listener, so onAttach can restore it after onDetach clears
         * listener.
         */
        private val attachedListener = listener

        /**
         * Uses the activity's lifecycleScope when possible. Jobs in the fallback scope end only
         * through the cancels in onDetach and bindWallpaper.
         */
        private fun viewScope(): CoroutineScope {
            val activity = context as? AppCompatActivity
            return activity?.lifecycleScope ?: CoroutineScope(Dispatchers.Main)
        }

        override fun bind(item: BaseItem) = bindWallpaper(item as ContentItem)

        fun bindWallpaper(item: ContentItem) {
            if (item !is ContentItem.WallpaperItem) return
            selectedId = item.wallpaper.id ?: -1
            Glide
                .with(binding.rightImage)
                .load(item.wallpaper.thumb)
                .placeholder(DrawableIds.wallpaperPlaceholder)
                .withCrossFade()
                .into(binding.rightImage)
            // Rebuilt on each bind, so the click always acts on the item currently bound.
            binding.root.setDebouncedClickListener {
                val isPickWallpaper =
                    if (!AnalyticsCore.getInstance().isEnabled()) {
                        false
                    } else {
                        (context as? Activity)?.intent?.action == "ACTION_PICK_WALLPAPER"
                    }
                // In pick mode, hand the wallpaper back to the caller and finish
                if (isPickWallpaper) {
                    // The cast holds because pick mode was only detected when context is an
                    // Activity.
                    val activity = context as Activity
                    val resultIntent = Intent()
                    // A missing url gives a result with null data.
                    val uri = item.wallpaper.url?.let { Uri.parse(it) }
                    resultIntent.setData(uri)
                    activity.setResult(Activity.RESULT_OK, resultIntent)
                    activity.finish()
                } else {
                    context.handleContentClick(
                        "wallpapers",
                        item.wallpaper.id,
                        null,
                    )
                    listener?.onPositionSelected(item.wallpaper.id ?: 0)
                }
            }

            // The heart shows the stored state; a tap waits for this load and reads the tag it sets.
            loadJob?.cancel()
            // The previous load is cancelled, so a load from a recycled bind cannot overwrite this
            // heart after the new one.
            loadJob =
                viewScope().launch {
                    val res = if (isFavoriteWallpaper(context, selectedId)) DrawableIds.favoriteOn else DrawableIds.favoriteOff
                    binding.leftImage.setImageResource(res)
                    binding.leftImage.setTag(ViewIds.favoriteStateTag, res)
                }

            // Runs before the favourite state has loaded; the heart is still set by the coroutine
            // above.
            onBound()

            // Waits for the state load so the tag holds the stored value. If the load was
            // cancelled before setting the tag, the tap does nothing. The icon and tag flip first,
            // then the change is saved through addFavoriteWallpaper or removeFavoriteWallpaper.
            binding.leftImage.setOnClickListener { v ->
                if (clickPending) return@setOnClickListener
                clickPending = true
                val scope = viewScope()
                val job =
                    scope.launch {
                        // Wait for any pending load job first
                        loadJob?.join()

                        val currentRes = binding.leftImage.getTag(ViewIds.favoriteStateTag) as? Int ?: return@launch
                        val nextRes =
                            if (currentRes == DrawableIds.favoriteOn) {
                                DrawableIds.favoriteOff
                            } else {
                                DrawableIds.favoriteOn
                            }
                        binding.leftImage.setImageResource(nextRes)
                        binding.leftImage.setTag(ViewIds.favoriteStateTag, nextRes)
                        if (nextRes == DrawableIds.favoriteOn) {
                            context.addFavoriteWallpaper(
                                (item as ContentItem.WallpaperItem).wallpaper.id ?: -1,
                            )
                        } else {
                            context.removeFavoriteWallpaper(
                                (item as ContentItem.WallpaperItem).wallpaper.id ?: -1,
                            )
                        }
                    }
                // Also runs on cancellation, so clickPending is reset even when onDetach cancels
                // the toggle.
                job.invokeOnCompletion { clickPending = false }
                clickJob = job
            }
        }

        override fun onAttach() {
            super.onAttach()
            listener = attachedListener
        }

        /**
         * Cancelling the load leaves the heart's old drawable and tag until the next bind.
         */
        override fun onDetach() {
            super.onDetach()
            loadJob?.cancel()
            clickJob?.cancel()
            // The listener is cleared while detached and restored from the constructor value on
            // the next attach.
            listener = null
        }

        override fun onBound() {
            super.onBound()
        }
    }
}
