/*
 * Shows a paged list of remote icons mixed with a banner carousel, native ads and two action rows,
 * choosing the row holder from each item's type. The adapter maps the item's type to a holder in
 * onCreateViewHolder, hands the item to that holder's bind, and forwards window attach and detach
 * to each holder's own hooks. Icon cards load their images through Glide on the IO dispatcher and
 * cancel that work whenever they are rebound or detached. The banner holder runs a timed
 * auto-scroll loop tied to the lifecycle owner's STARTED state, which pauses after a user drag.
 */
package icon.remote

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import config.BannerTimings as IntervalConfig
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.callback.BaseActivity
import app.ads.callback.NativeAdType
import app.analytics3.ScreenTracker
import app.config2.NativeAdConfig
import app.config2.ThemeEvents
import app.config2.withCrossFade
import app.databinding.ActionViewBinding
import app.databinding.FontCardImageBinding
import app.databinding.ImageViewFontBinding
import app.databinding.IndicatorRecyclerBinding
import app.iconpreview.RemotePreviewAdapter
import androidx.paging.PagingDataAdapter
import app.ui.fragment.PaddingUtils
import app.ui.items.ListItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.lanrivio.ralvetra.view.loadBannerList
import com.lanrivio.ralvetra.view.setDebouncedClickListener
import com.lanrivio.ralvetra.view.setupBannerCarousel
import com.hk.draberex.ads.provider.common.DisplayUtils
import paths.BannerPaths as LocaleSource
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.layout as LayoutIds
import com.pritebex.fastlauncher.R.id as ViewIds

/**
 * mOwner is only used to show ads, lifecycleOwner scopes the banner coroutines, and a non-null
 * sourceName replaces each item's own category in click events; ListItem.diffCallback decides
 * which paged rows changed.
 */
class IconRemoteListAdapter(
    private val mOwner: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val listener: RemotePreviewAdapter.ItemIconClickListener,
    private val sourceName: String?
) : PagingDataAdapter<ListItem, IconRemoteListAdapter.BaseViewHolder>(ListItem.diffCallback) {

    companion object {
        /**
         * Only the ad holder's log line uses this tag.
         */
        private const val TAG = "IconRemoteListAdapter"
    }

    /**
     * Every row holder reports its screen name for tracking and can react to the attach and detach
     * calls the adapter forwards; the default hooks do nothing.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view), ScreenTracker {
        override fun getContext(): Context = itemView.context
        override fun getScreen(): String = "icon_remote_pack"

        abstract fun bind(item: ListItem)
        open fun onRecycled() {}
        open fun onDetached() {}
        open fun onAttached() {}
    }

    inner class IconViewHolder(
        private val binding: FontCardImageBinding
    ) : BaseViewHolder(binding.root) {

        /**
         * The coroutine loading the current icon, replaced on each bind so a late result for an
         * earlier item cannot land on this card.
         */
        private var job: Job? = null

        // The Glide target of the icon shown, released once the card stops showing it.
        private var target: FutureTarget<Drawable>? = null

        override fun bind(item: ListItem) {
            if (item !is ListItem.IconItem) return
            binding.image.setBackgroundResource(DrawableIds.iconCardBackground)

            // Cancel the previous item's load and drop its image before showing the placeholder,
            // so a recycled card never shows the old icon.
            job?.cancel()
            job = null

            binding.image.setImageResource(DrawableIds.iconPlaceholder)
            target?.let { Glide.with(binding.image.context.applicationContext).clear(it) }
            target = null

            // Load the icon off the main thread once the view has been laid out and its width is known
            binding.image.post {
                job?.cancel()
                // The load uses its own scope on the main dispatcher rather than a lifecycle
                // scope, so only the cancels in bind and onDetached stop it.
                job = CoroutineScope(Dispatchers.Main).launch {
                    var future: FutureTarget<Drawable>? = null
                    try {
                        val drawable = withContext(Dispatchers.IO) {
                            try {
                                // The request is sized to the view's measured width; the future is
                                // kept before the blocking get so the finally block can clear it
                                // even if get throws.
                                Glide.with(binding.image)
                                    .load(item.iconModel.imageUrl)
                                    .override(binding.image.width)
                                    .centerCrop()
                                    .withCrossFade()
                                    .submit()
                                    .also { future = it }
                                    .get()
                            } catch (e: Exception) {
                                // Any load error gives null, which leaves the placeholder in place
                                // instead of failing the coroutine.
                                null
                            }
                        }
                        // Checks for cancellation after the IO switch, so a card rebound or
                        // detached during the load does not set a stale drawable.
                        yield()
                        drawable?.let {
                            binding.image.setImageDrawable(it)
                            // Ownership of the request moves to target, and future is nulled so
                            // the finally block does not clear the icon that is now showing.
                            target = future
                            future = null
                        }
                    } finally {
                        // A failed load, or one cancelled before its icon was shown, is released here.
                        future?.let { Glide.with(binding.image.context.applicationContext).clear(it) }
                    }
                }
            }

            // A null or empty name both display as "No Name".
            binding.font.text = item.iconModel.name.orEmpty().ifEmpty { "No Name" }

            itemView.setOnClickListener {
                // When allowRequest returns false the click is ignored, with no event and no
                // callback.
                if (!NativeAdConfig.allowRequest()) return@setOnClickListener
                val originalId = ThemeEvents.resolveIdOrDefault(item.iconModel)

                ThemeEvents.sendContentClick(
                    context = context,
                    route = "icons",
                    id = originalId,
                    category = sourceName ?: item.categoryName
                )
                // Passes the icon id with a true flag to the listener after the click event has
                // been sent.
                listener.onIconClicked(item.iconModel.id, true)
            }
        }

        override fun onDetached() {
            super.onDetached()
            // Stops an unfinished load when the card leaves the window; no onAttached override
            // restarts it, so only a later bind loads the icon again.
            job?.cancel()
            job = null
        }
    }


    inner class BannerViewHolder(
        private val binding: IndicatorRecyclerBinding
    ) : BaseViewHolder(binding.root) {

        private var job: Job? = null
        private val scrollIntervalMs = IntervalConfig.scrollIntervalMs()
        private val resumeDelayMs = IntervalConfig.resumeDelayMs()
        /**
         * Time before which auto-scroll skips its ticks; -1 means no drag has happened yet.
         */
        private var nextScrollAt: Long = -1
        /**
         * Kept so onAttached can restart the carousel without a new item from the adapter.
         */
        private var boundItem: ListItem? = null

        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val position = layoutManager.findFirstVisibleItemPosition()
                        // When scrolling settles, the indicator follows the first visible banner.
                        binding.indicator.setPosition(position)
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // Pause auto-scrolling for a while after the user drags the list
                        nextScrollAt = System.currentTimeMillis() + resumeDelayMs
                    }
                }
            }
        }

        init {
            // Banners are loaded once per holder, not per bind, using the banner key and the
            // current language.
            lifecycleOwner.lifecycleScope.launch {
                val banners = loadBannerList("theme_list_banner_top", LocaleSource.language())
                setupBannerCarousel(context, binding, banners)
            }
            PaddingUtils.applyBottomPadding(binding.root,context.resources.getDimensionPixelSize(DimenIds.bannerPadding))
        }

        override fun bind(item: ListItem) {
            boundItem = item
            var forward = true
            // The listener drives the indicator and the drag pause, so it must be attached before
            // the loop starts.
            binding.list.addOnScrollListener(scrollListener)

            job?.cancel()

            // repeatOnLifecycle suspends the loop below STARTED and starts it again on return,
            // while forward, declared outside it, keeps its direction across those restarts.
            job = lifecycleOwner.lifecycleScope.launch {
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    while (isActive) {
                        delay(scrollIntervalMs)
                        if (nextScrollAt == -1L || nextScrollAt < System.currentTimeMillis()) {
                            val layoutManager = binding.list.layoutManager as LinearLayoutManager
                            val currentPos = layoutManager.findFirstVisibleItemPosition()
                            // The carousel bounces between the ends. With 4 banners: 0 to 1 to 2
                            // to 3 going forward; at 3 it scrolls to 2 and forward becomes false;
                            // then 2 to 1; at 1 it scrolls to 0 and forward becomes true again, so
                            // the next tick goes 0 to 1.
                            if (currentPos < layoutManager.itemCount - 1 && forward) {
                                binding.list.smoothScrollToPosition(currentPos + 1)
                            } else if (currentPos > 0) {
                                binding.list.smoothScrollToPosition(currentPos - 1)
                                forward = currentPos == 1
                            }
                        }
                    }
                }
            }
        }

        /**
         * Same cleanup as onDetached, so either path leaves job null and lets onAttached restart
         * the loop.
         */
        override fun onRecycled() {
            super.onRecycled()
            binding.list.removeOnScrollListener(scrollListener)
            job?.cancel()
            job = null
        }

        override fun onDetached() {
            super.onDetached()
            // Removing the listener and cancelling the loop leaves job null, which is the signal
            // onAttached checks.
            binding.list.removeOnScrollListener(scrollListener)
            job?.cancel()
            job = null
        }

        override fun onAttached() {
            super.onAttached()
            // A holder reattached from the view cache is not rebound, so start the carousel again.
            if (job == null) boundItem?.let { bind(it) }
        }
    }

    class ActionViewHolder(
        private val binding: ActionViewBinding,
        private val listener: RemotePreviewAdapter.ItemIconClickListener
    ) : BaseViewHolder(binding.root) {

        override fun bind(item: ListItem) {
            // Only a RandomItem wires the click; other items leave the row untouched.
            if (item !is ListItem.RandomItem) return
            binding.root.setDebouncedClickListener { listener.onReset() }
        }

    }

    class MoreViewHolder(
        private val binding: ImageViewFontBinding,
        private val listener: RemotePreviewAdapter.ItemIconClickListener
    ) : BaseViewHolder(binding.root) {

        override fun bind(item: ListItem) {
            if (item !is ListItem.TopIconItem) return
            // Only a TopIconItem wires the click, which asks the listener to refresh.
            binding.root.setDebouncedClickListener { listener.onRefresh() }
        }

    }

    inner class AdViewHolder(view: View) : BaseViewHolder(view) {
        private val frame: FrameLayout = view.requireViewById(ViewIds.adFrame)
        /**
         * Read once per holder and used only in the log line below.
         */
        private val fullAd: Boolean =
            DisplayUtils.isNativeFullClickAllowed(context, "icon_pack")

        init {
            val pad = view.context.resources.getDimensionPixelSize(DimenIds.adPadding)
            frame.setPadding(pad, pad, pad, pad)
            Log.i(TAG, "full: $fullAd")
            ((mOwner) as? BaseActivity)?.let {
                it.showAdsForType(
                    adLayout = frame,
                    nativeAdType = NativeAdType.NATIVE_MEDIUM
                )
            }
        }

        /**
         * Binding does nothing, so a recycled ad holder keeps the ad it loaded at creation.
         */
        override fun bind(item: ListItem) {}

        override fun onDetached() {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // View types come from ListItem.type: 8, 4, 10 and 9 have their own holders and every
            // other value, including the 1 used for missing items, becomes an icon card.
            8 -> BannerViewHolder(
                IndicatorRecyclerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            4 -> AdViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutIds.adItem, parent, false)
            )

            10 -> MoreViewHolder(
                ImageViewFontBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )

            9 -> ActionViewHolder(
                ActionViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )

            else -> {
                IconViewHolder(
                    FontCardImageBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position whose item is not loaded yet is not bound, so the holder keeps whatever it
        // showed before.
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Lets the banner holder restart its carousel when it comes back from the view cache
        // without a rebind.
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    override fun getItemViewType(position: Int): Int {
        // Unloaded paging placeholders return type 1 and so get an icon card.
        return getItem(position)?.type ?: 1
    }
}
