/*
 * Creates and binds the RecyclerView holders for a theme list, choosing one holder per view type
 * in the companion factory. Each holder casts the bound item to ThemeItem and acts only when it is
 * the subtype it expects. The three click holders pass taps to a shared ThemeClickListener. The ad
 * holder relays attach, visibility and recycle events to a native ad presenter. The banner holder
 * loads its banners once when it is created, then auto-scrolls them while it is attached and the
 * owner's lifecycle is at least STARTED.
 */
package app.themepreview

import adrequest.NativeAd
import adrequest.NativeAdRequest
import app.analytics3.AnalyticsCore
import app.analytics3.ScreenTracker
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.IndicatorRecyclerBinding
import app.databinding.ImageViewFontPanelBinding
import app.databinding.SingleImageBinding
import app.databinding.ThemeTopBinding
import app.base.BaseViewHolder
import com.bumptech.glide.Glide
import com.lanrivio.ralvetra.base.model.BaseItem
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeItem
import com.lanrivio.ralvetra.view.loadBannerList
import com.lanrivio.ralvetra.view.setDebouncedClickListener
import com.lanrivio.ralvetra.view.setupBannerCarousel
import config.BannerSettings
import app.config2.withDefaultTransition
import app.config2.dpToPxInt
import app.config2.sendContentClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import paths.BannerPaths
import com.lanrivio.ralvetra.view.itemContext
import com.lanrivio.ralvetra.view.applyDimension

sealed class ThemeViewHolder(view: View) : BaseViewHolder(view) {
    companion object ViewHolderFactory {
        /** The holder of [viewType] for a list whose holders follow [lifecycle]. */
        fun create(
            parent: ViewGroup, viewType: Int, lifecycle: Lifecycle, forWallpaper: Boolean,
            listener: ThemeClickListener, source: String?
        ): ThemeViewHolder = createViewHolder(parent, viewType, object : LifecycleOwner {
            // Wrapping the Lifecycle in an anonymous owner lets createViewHolder use
            // lifecycleScope and repeatOnLifecycle on it; only the banner holder uses the owner.
            override val lifecycle = lifecycle
        }, forWallpaper, listener, source)

        /**
         * View types are matched against the type of each ThemeItem kind. MyTheme and Native are
         * constructed just to read their type. When forWallpaper is true, the layouts for own
         * themes, random and top theme get extra horizontal padding, and the ad presenter receives
         * the flag.
         */
        fun createViewHolder(
            parent: ViewGroup, viewType: Int,
            lifecycleOwner: LifecycleOwner, forWallpaper: Boolean,
            listener: ThemeClickListener, source: String?
        ): ThemeViewHolder {

            val context = parent.context
            val inflater = LayoutInflater.from(context)

            return when (viewType) {
                ThemeItem.MyTheme().type -> {
                    SingleImageBinding.inflate(inflater, parent, false).let { binding ->
                        if (forWallpaper) {
                            // Only left and right padding become 6 dp in pixels; top and bottom
                            // keep the inflated values, so the vertical spacing of wallpaper and
                            // theme lists stays the same.
                            val p = dpToPxInt(6, context)
                            binding.root.setPadding(
                                p, binding.root.paddingTop,
                                p, binding.root.paddingBottom
                            )
                        }
                        MyThemeViewHolder(binding, listener, source)
                    }
                }

                ThemeItem.Native().type -> {
                    // The FrameLayout is built in code rather than inflated; the presenter holding
                    // it fills it.
                    NativeAdViewHolder(
                        FrameLayout(parent.context),
                        forWallpaper
                    )
                }

                ThemeItem.Banner.type -> {
                    IndicatorRecyclerBinding.inflate(inflater, parent, false).let {
                        BannerViewHolder(lifecycleOwner, it)
                    }
                }

                ThemeItem.ItemRandom.type -> {
                    ImageViewFontPanelBinding.inflate(inflater, parent, false).let { binding ->
                        if (forWallpaper) {
                            val p = dpToPxInt(6, context)
                            binding.root.setPadding(
                                p, binding.root.paddingTop,
                                p, binding.root.paddingBottom
                            )
                        }
                        RandomViewHolder(binding, listener)
                    }
                }

                ThemeItem.TopTheme.type -> {
                    ThemeTopBinding.inflate(
                        inflater,
                        parent,
                        false
                    ).let { binding ->
                        if (forWallpaper) {
                            val p = dpToPxInt(6, context)
                            binding.root.setPadding(
                                p, binding.root.paddingTop,
                                p, binding.root.paddingBottom
                            )
                        }
                        TopThemeViewHolder(binding, listener)
                    }
                }

                else -> {
                    // An unknown view type throws only while AnalyticsCore is enabled. Otherwise
                    // it falls through to a plain own-theme holder.
                    if (AnalyticsCore.getInstance().isEnabled) {
                        throw IllegalArgumentException("Invalid view type $viewType")
                    }
                    // This fallback holder gets no source, so its clicks report the theme's
                    // category name instead.
                    SingleImageBinding.inflate(inflater, parent, false).let { binding ->
                        MyThemeViewHolder(binding, listener)
                    }
                }
            }
        }
    }

    class MyThemeViewHolder(
        private val binding: SingleImageBinding,
        private val listener: ThemeClickListener,
        private val source: String? = null
    ) : ThemeViewHolder(binding.root), ScreenTracker {
        override fun bind(item: BaseItem) {
            // A BaseItem that is not a ThemeItem makes this cast throw ClassCastException. Other
            // ThemeItem subtypes pass the cast, and bindMyTheme ignores them.
            bindMyTheme(item as ThemeItem)
        }

        override fun getContext(): Context {
            return binding.root.context
        }

        override fun getScreen(): String {
            return "open_theme"
        }

        fun bindMyTheme(data: ThemeItem) {
            if (data is ThemeItem.MyTheme) {
                // theme may be null; the null preview, name and id are then passed on as they are,
                // and the placeholder is set before loading.
                val item = data.theme
                Glide.with(binding.root.context)
                    .load(item?.preview)
                    .placeholder(R.drawable.theme_placeholder)
                    .withDefaultTransition()
                    .into(binding.image)
                binding.font.text = item?.name
                binding.root.setDebouncedClickListener {
                    // The reported source is the factory's source when given, else the theme
                    // category's name.
                    getContext().sendContentClick("theme", item?.id, source ?: item?.category?.name)
                    // The listener receives the ThemeItem's own id, not the theme's id used in the
                    // analytics call above.
                    listener.onThemeClicked(data.id)
                }
                // Called on every matching bind, so each rebind of the holder counts as a new
                // visibility event.
                onVisible()
            }
        }

    }

    class RandomViewHolder(
        private val binding: ImageViewFontPanelBinding,
        private val listener: ThemeClickListener,
    ) : ThemeViewHolder(binding.root), ScreenTracker {
        override fun bind(item: BaseItem) {
            bindRandom(item as ThemeItem)
        }

        override fun getContext(): Context {
            return binding.root.context
        }

        override fun getScreen(): String {
            return "theme_random"
        }

        fun bindRandom(data: ThemeItem) {
            if (data is ThemeItem.ItemRandom) {
                // The listener is replaced on each bind, so a recycled holder never keeps an
                // earlier one.
                binding.root.setDebouncedClickListener {
                    onRandomClick(it)
                }
            }
        }

        private fun onRandomClick(view: View) {
            listener.onRandomClicked()
        }

    }

    class NativeAdViewHolder(
        frameLayout: FrameLayout,
        forWallPaper: Boolean
    ) : ThemeViewHolder(frameLayout) {
        /**
         * One presenter per holder, created with the frame, the wallpaper flag and the fixed
         * placement name "theme_packs".
         */
        private val nativeAdPresenter = NativeAd.Presenter(
            frameLayout, forWallPaper,
            "theme_packs"
        )

        override fun bind(item: BaseItem) {
            bindNative(item as ThemeItem)
        }

        override fun onAttached() {
            super.onAttached()
            nativeAdPresenter.onAttached()
        }

        /**
         * Recycling, not onDetached, is what calls the presenter's detach hook; a holder that is
         * detached but not recycled leaves the presenter attached.
         */
        override fun onRecycled() {
            super.onRecycled()
            nativeAdPresenter.onDetached()
        }

        override fun onVisible() {
            super.onVisible()
            nativeAdPresenter.onVisible()
        }

        fun bindNative(item: ThemeItem) {
            if (item is ThemeItem.Native) {
                // The request is keyed by the item's cachedKey and nativeType; binding a
                // non-Native item leaves the presenter's current content unchanged.
                nativeAdPresenter.onBind(
                    NativeAdRequest.Cached(
                        item.cachedKey,
                        item.nativeType,
                    )
                )
            }
        }


    }

    class BannerViewHolder(
        private val lifecycleOwner: LifecycleOwner,
        private val binding: IndicatorRecyclerBinding
    ) : ThemeViewHolder(binding.root) {
        /**
         * Both delays are read once when the holder is built, so later changes to BannerSettings
         * affect only new holders.
         */
        private val scrollDelay: Long = BannerSettings.scrollDelay()
        private val resumeDelay: Long = BannerSettings.resumeDelay()

        /**
         * -1 means no drag has happened yet. Otherwise it holds the time in milliseconds when
         * auto-scroll may resume. Example: a drag at 10000 with resumeDelay 3000 stores 13000, so
         * ticks before 13000 skip scrolling.
         */
        private var lastInteractionTime: Long = -1L
        private var job: Job? = null

        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast requires a LinearLayoutManager. On an empty list
                    // findFirstVisibleItemPosition returns NO_POSITION (-1), and the indicator
                    // receives that.
                    val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    binding.indicator.setPosition(position)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Pause auto-scrolling for a while after the user drags the list
                    lastInteractionTime = System.currentTimeMillis() + resumeDelay
                }
            }
        }
        init {
            // Banners load once per holder in the owner's lifecycle scope, not per bind. This
            // coroutine is separate from the auto-scroll job, so detach and recycle do not cancel
            // it.
            lifecycleOwner.lifecycleScope.launch {
                val pathName = BannerPaths.getPathName()
                val bannerList = loadBannerList("theme_list_banner_top", pathName)
                setupBannerCarousel(itemContext, binding, bannerList)
            }
            // The carousel's size is applied right away, before the banners finish loading.
            applyDimension(binding.root, itemContext.resources.getDimensionPixelSize(R.dimen.banner_size))
        }

        override fun bind(item: BaseItem) {
            // Banner content comes only from the loading in init, so binding does not change what
            // is shown.
            bindBanner(item as ThemeItem)
        }

        fun bindBanner(data: ThemeItem) {
        }

        override fun onAttached() {
            super.onAttached()
            // Local to each attach and captured by the loop, so every new attach starts moving
            // forward.
            var autoScroll = true
            binding.list.addOnScrollListener(scrollListener)
            // Cancelling first keeps at most one scroll loop per holder when attach repeats.
            job?.cancel()
            job = lifecycleOwner.lifecycleScope.launch {
                // The loop runs only while the owner is STARTED; it is cancelled below that state
                // and starts again with a fresh delay when the owner returns.
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    while (this.isActive) {
                        delay(scrollDelay)
                        // A tick scrolls when no drag has happened or the resume time has passed.
                        if (lastInteractionTime == -1L || lastInteractionTime < System.currentTimeMillis()) {
                            val manager = binding.list.layoutManager as LinearLayoutManager
                            val position = manager.findFirstVisibleItemPosition()
                            // The carousel moves back and forth. With 3 items the first visible
                            // position goes 0, 1, 2, then back to 1 (autoScroll becomes false), 0
                            // (autoScroll becomes true), then forward again. With one item, or
                            // none, no branch scrolls. smoothScrollToPosition runs asynchronously,
                            // so the next tick reads the position it reached.
                            if (position == 0) autoScroll = true
                            if (position < manager.itemCount - 1 && autoScroll) {//now go to next position
                                binding.list.smoothScrollToPosition(position + 1)
                            } else if (position > 0) {//go back one position, forward again once the first item is reached
                                binding.list.smoothScrollToPosition(position - 1)
                                autoScroll = position == 1
                            }
                        }
                    }
                }
            }
        }

        /**
         * Detaching and recycling both remove the scroll listener and stop the loop, so a holder
         * off screen neither scrolls nor tracks drags.
         */
        override fun onDetached() {
            super.onDetached()
            binding.list.removeOnScrollListener(scrollListener)
            job?.cancel()
            job = null
        }

        override fun onRecycled() {
            super.onRecycled()
            binding.list.removeOnScrollListener(scrollListener)
            job?.cancel()
            job = null
        }
    }

    /**
     * Like the random holder, this holder has no item data to pass; it only rebinds the click on
     * each TopTheme bind.
     */
    class TopThemeViewHolder(
        private val binding: ThemeTopBinding,
        private val listener: ThemeClickListener
    ) : ThemeViewHolder(binding.root), ScreenTracker {
        override fun bind(item: BaseItem) {
            bindTopTheme(item as ThemeItem)
        }

        override fun getContext(): Context {
            return binding.root.context
        }

        override fun getScreen(): String {
            return "top_theme"
        }

        fun bindTopTheme(data: ThemeItem) {
            if (data is ThemeItem.TopTheme) {
                binding.root.setDebouncedClickListener {
                    listener.onTopThemeClicked()
                }
            }
        }
    }

    /**
     * Own-theme taps pass the ThemeItem id. Random and top-theme taps pass no data, because those
     * rows carry none.
     */
    interface ThemeClickListener {
        fun onThemeClicked(id: Int)
        fun onRandomClicked()
        fun onTopThemeClicked()
    }
}
