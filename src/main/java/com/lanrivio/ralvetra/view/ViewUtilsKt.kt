/*
 * View helpers: click debouncing, button and empty-state styling, a horizontally snapping banner
 * carousel, banner JSON loaded from remote config, a flow of view sizes, and wiring that turns a
 * paging adapter's load states into progress, list, empty and error visibility. loadBannerList
 * produces the List<ItemBanner> that setupBannerCarousel consumes. setupThemeList keeps updating
 * the given views until its scope is cancelled, so that scope should not outlive them. The
 * remaining small functions forward to setDebouncedClickListener, setBackButton,
 * getViewHolderContext or plain visibility setters.
 */
package com.lanrivio.ralvetra.view

import app.base.BaseAdapter
import app.analytics4.EventFactory
import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.wallpaper.util.createRotateAnimator
import com.lanrivio.ralvetra.theme_pack.activity.ThemeBannerActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config2.ScreenErrorReporter
import databinding.EmptyStateBinding
import app.databinding.IndicatorRecyclerBinding
import app.databinding.TitleSubtitleImageBinding
import app.paging3.PagingLoadException
import gallery.tabs.CategoryAdapter
import java.net.UnknownHostException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import androidx.paging.LoadState
import ads.provider.AppConfig
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.color as ColorIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import app.ui.text.TextViewStateRegistry
import app.ui.text.setProgressTextResource

/**
 * One timestamp is shared by every view using setDebouncedClickListener, so a click on any of them
 * blocks clicks on all the others until the delay has passed.
 */
private var lastClickTime = 0L

fun View.setDebouncedClickListener(delay: Long = 1200, onClick: (View) -> Unit) {
    setOnClickListener {
        val current = System.currentTimeMillis()
        // abs means a clock moved backwards by more than delay does not block clicks. Example with
        // delay 1200: a click 1000 ms after the last accepted one is dropped and does not reset
        // the timestamp, while one at 1300 ms runs.
        if (abs(current - lastClickTime) > delay) {
            onClick(it)
            // The timestamp is updated only after onClick returns, so if onClick throws, the next
            // tap is not debounced.
            lastClickTime = current
        }
    }
}

fun EmptyStateBinding.setToolbarTitle(title: String) {
    this.title.text = title
}

fun TextView.bindTextToLifecycle(lifecycleOwner: LifecycleOwner) {
    TextViewStateRegistry.register(lifecycleOwner, this)
    TextSwitchAnimator.attach(this)
}

/**
 * This also disables the view; applyButtonState is what sets isEnabled back to true.
 */
fun TextView.applyDisabledStyle() {
    this.isEnabled = false
    this.text = context.getString(AppStrings.disabledLabel)
    this.setTextColor(
        ContextCompat.getColor(
            context,
            ColorIds.disabledText
        )
    )
    this.background = ContextCompat.getDrawable(
        this.context,
        DrawableIds.disabledBackground
    )
}

fun setupBannerCarousel(
    context: Context,
    binding: IndicatorRecyclerBinding,
    categories: List<ItemBanner>
) {
    val snapHelper = PagerSnapHelper()

    // The indicator gets one step per banner and starts at the first.
    binding.indicator.setNumberStep(categories.size)
    binding.indicator.setPosition(0)

    // Every click logs an action event with the banner type before deciding whether to open a
    // screen.
    val adapter = CategoryAdapter(categories, { banner ->
        EventFactory.actionEvent()
            .setActionName("theme_banner_click")
            .setActionType("type_${banner.type}")
            .send(context)
        // Banners of type 3 do not open a banner screen
        if (banner.type != 3) {
            // listId is passed as one comma-joined string; for example, elements 3 and 7 become
            // "3,7".
            val intent = ThemeBannerActivity.createIntent(
                context,
                banner.type,
                banner.listId.joinToString(",")
            )
            context.startActivity(intent)
        }
    })
    binding.list.adapter = adapter

    binding.list.layoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    // PagerSnapHelper makes each fling settle on a single item, giving page-by-page scrolling.
    snapHelper.attachToRecyclerView(binding.list)
}

suspend fun loadBannerList(key: String, default: String): List<ItemBanner> =
    withContext(Dispatchers.IO) {
        val bannerList = ArrayList<ItemBanner>()

        val type = object : TypeToken<List<ItemBanner>>() {}.type

        // 1. Parse the configured value, ignoring failures
        try {
            // Any failure here, whether from reading the config or from Gson, leaves bannerList
            // empty, so the default is used.
            val json = AppConfig.getInstance().getStringOr(key, default)
            val parsed: List<ItemBanner> =
                Gson().fromJson(json, type)
            bannerList.addAll(parsed)
        } catch (e: Exception) {
        }

        // 2. Fall back to the default JSON if nothing was parsed
        if (bannerList.isEmpty()) {
            // The default is parsed outside any try, so malformed default JSON throws to the
            // caller. A configured value that parses to an empty list also ends up here.
            val fallback: List<ItemBanner> =
                Gson().fromJson(default, type)
            bannerList.addAll(fallback)
        }
        return@withContext bannerList
    }

/**
 * When selected, it shows a fixed label with the selected colours. Otherwise the text comes from
 * setProgressTextResource with progressDrawable. Both branches finish enabled.
 */
fun TextView.applyButtonState(context: Context, progressDrawable: Int, isSelected: Boolean) {
    if (isSelected) {
        this.text = context.getString(AppStrings.selectedLabel)
        this.setTextColor(ContextCompat.getColor(context, ColorIds.selectedText))
        this.background = ContextCompat.getDrawable(context, DrawableIds.selectedBackground)
    } else {
        this.setTextColor(ContextCompat.getColor(context, ColorIds.defaultText))
        this.background = ContextCompat.getDrawable(context, DrawableIds.defaultBackground)
        this.setProgressTextResource(
            progressDrawable
        )
    }
    this.isEnabled = true
}

fun RecyclerView.ViewHolder.getViewHolderContext(): Context {
    return itemView.context
}

/**
 * getDimensionPixelSize rounds to whole pixels, so the Float variant below returns that rounded
 * value, not the exact dimension.
 */
fun View.getDimenPixelSize(id: Int): Int {
    return context.resources.getDimensionPixelSize(id)
}

fun View.getDimenPixelSizeFloat(id: Int): Float {
    return context.resources.getDimensionPixelSize(id).toFloat()
}

/**
 * The first emission can be Point(0, 0) before layout. trySend never suspends the layout callback;
 * if the flow's buffer is full, that size is dropped.
 */
fun View.viewSizeFlow(): Flow<Point> = callbackFlow {
    // Emit initial size (in case it's already laid out)
    trySend(Point(width, height))

    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        trySend(Point(width, height))
    }

    // Attach listener
    viewTreeObserver.addOnGlobalLayoutListener(listener)

    // Ensure removal when the flow is cancelled
    awaitClose {
        viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}.distinctUntilChanged() // Prevent duplicate emissions of same size

/**
 * Reads the remote config value as a Long, defaults to 4 when it is unset, and narrows it with
 * toInt.
 */
fun nativeIconPreviewType(): Int {
    return AppConfig.getInstance().getLong("type_native_icon_preview", 4L).toInt()
}

/**
 * Same lookup as nativeIconPreviewType, under its own key.
 */
fun nativeThemePreviewType(): Int {
    return AppConfig.getInstance().getLong("type_native_theme_preview", 4L).toInt()
}

fun nativeWidgetDetailType(): Int {
    return AppConfig.getInstance().getLong("type_native_widget_detail", 4L).toInt()
}

fun BaseAdapter.setupThemeList(
    context: Context,
    lifecycleScope: CoroutineScope,
    progressItem: ImageView,
    noItemContainer: FrameLayout,
    list: RecyclerView,
    noItemView: TitleSubtitleImageBinding,
    emptyText: String = context.getString(AppStrings.defaultTitle),
    emptyIcon: Int = DrawableIds.defaultIcon,
    showExploreButton: Boolean = true,
    screen: String = "",
    loadingState: Flow<Boolean> = flowOf(false),
    setRetryTime: (Long) -> Unit = {},
) {
    // The spinner starts immediately, so it runs before the first load state arrives;
    // invokeOnCompletion below cancels it when the job ends.
    val rotateAnimator = context.createRotateAnimator(progressItem)
    rotateAnimator.start()
    lifecycleScope.launch {
        val screenErrorReporter = ScreenErrorReporter(screen)
        // While loadingState is true, the screen shows Loading whatever the adapter reports.
        // Otherwise the adapter's refresh state drives it, so append and prepend states never
        // change these views.
        loadStateFlow.combine(loadingState) { state, isLoading ->
            if (isLoading) {
                LoadState.Loading
            } else {
                state.refresh
            }
        }.collectLatest {
            when (it) {
                is LoadState.Loading -> {
                    screenErrorReporter.allowRetry()
                    progressItem.isVisible = true
                    rotateAnimator.start()
                    // isInvisible hides the list but keeps its space in layout, unlike isGone.
                    list.isInvisible = true
                    noItemContainer.isGone = true
                    noItemView.root.isGone = true
                }

                is LoadState.Error -> {
                    val error = it.error
                    // A PagingLoadException is shown as an empty result with the caller's text,
                    // icon and optional explore button. It is neither reported nor given a retry
                    // time.
                    if (error is PagingLoadException) {
                        noItemView.subtitleFont.text = emptyText
                        noItemView.image.setImageResource(emptyIcon)
                        noItemView.exploreButton.setText(AppStrings.exploreLabel)
                        noItemView.exploreButton.isVisible = showExploreButton
                    } else {
                        // Network failures get retry time 500 and other errors get 300. Both show
                        // the error text and always show the retry button.
                        if (error is UnknownHostException) {
                            screenErrorReporter.reportError(context, "load_failed_no_internet")
                            setRetryTime(500)
                        } else {
                            screenErrorReporter.reportError(context, "load_failed")
                            setRetryTime(300)
                        }
                        noItemView.subtitleFont.setText(AppStrings.errorTitle)
                        noItemView.image.setImageResource(DrawableIds.errorIcon)
                        noItemView.exploreButton.setText(AppStrings.retryLabel)
                        noItemView.exploreButton.isVisible = true
                    }
                    rotateAnimator.cancel()
                    // During the 300 ms pause the cancelled spinner stays visible. Afterwards the
                    // empty view fades in from alpha 0 as progress and list hide.
                    noItemView.root.alpha = 0f
                    delay(300)
                    noItemView.root.animate().alpha(1f).start()
                    progressItem.isGone = true
                    list.isInvisible = true
                    noItemContainer.isVisible = true
                    noItemView.root.isVisible = true
                }

                is LoadState.NotLoading -> {
                    // A successful load clears the reporter and sets retry time 0. noItemView.root
                    // keeps its own visibility; only its container is hidden.
                    screenErrorReporter.reset()
                    rotateAnimator.cancel()
                    progressItem.isGone = true
                    list.isVisible = true
                    noItemContainer.isGone = true
                    setRetryTime(0)
                }
            }
        }
    }.invokeOnCompletion {
        rotateAnimator.cancel()
    }
}

fun DialogFragment.showDialogSafely(fragmentManager: FragmentManager, tag: String) {
    try {
        // Skips an instance that is already added or visible. Any exception from show is logged
        // instead of thrown.
        if (!this.isVisible && !this.isAdded) {
            this.show(fragmentManager, tag)
        }
    } catch (e: Exception) {
        Log.e("Show err", "show dialog err : ", e)
    }
}

fun EmptyStateBinding.setBackButton(
    backLabel: String?,
    icon: Int = DrawableIds.backIcon,
    action: () -> Unit = {},
) {
    // A null label hides the back controls: the text stays in layout as invisible, while the
    // button is removed as gone.
    if (backLabel != null) {
        backText.setText(backLabel)
        backText.isVisible = true
        backButton.isVisible = true
        // The text and the icon both trigger the same action.
        backText.setOnClickListener {
            action()
        }
        backButton.setOnClickListener {
            action()
        }
        backButton.setImageResource(
            icon
        )
    } else {
        backText.isInvisible = true
        backButton.isGone = true
    }
}

/**
 * Exposes the context from getViewHolderContext as a property.
 */
val RecyclerView.ViewHolder.itemContext: Context get() = getViewHolderContext()

/** Gives the view its row height at once, before its content has loaded. */
fun applyDimension(view: View, height: Int) {
    // Existing params keep their width and type, and only the height is replaced. Without params,
    // a MATCH_PARENT width is used.
    view.layoutParams = (view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        .apply { this.height = height }
}

/**
 * Uses the same 1200 ms shared-timestamp debounce as setDebouncedClickListener, as do
 * setSafeClickListener and onSingleClick.
 */
fun View.debounceClick(onClick: (View) -> Unit) = setDebouncedClickListener(onClick = onClick)

fun View.setSafeClickListener(onClick: (View) -> Unit) = setDebouncedClickListener(onClick = onClick)

fun View.hide() {
    visibility = View.GONE
}

/** setupThemeList for the adapter [adapter] (no loading flow: the list's own load states only). */
@JvmName("setupThemeListOf")
fun setupThemeList(
    adapter: BaseAdapter, context: Context, lifecycleScope: CoroutineScope, progressItem: ImageView,
    noItemContainer: FrameLayout, list: RecyclerView, noItemView: TitleSubtitleImageBinding, emptyText: String,
    emptyIcon: Int, showExploreButton: Boolean, screen: String, loadingState: Flow<Boolean>?, setRetryTime: (Long) -> Unit,
) = adapter.setupThemeList(
    context, lifecycleScope, progressItem, noItemContainer, list, noItemView, emptyText, emptyIcon,
    showExploreButton, screen, loadingState ?: flowOf(false), setRetryTime,
)

/**
 * Same effect as setVisible below.
 */
fun View.showView() {
    visibility = View.VISIBLE
}

fun View.onSingleClick(onClick: (View) -> Unit) = setDebouncedClickListener(onClick = onClick)

/** The top bar's back action; a null label leaves the bar without one. */
fun EmptyStateBinding.setupBack(backLabel: String?, action: () -> Unit = {}) = setBackButton(backLabel, action = action)

/**
 * Same effect as showView above.
 */
fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * Same effect as hide above.
 */
fun View.setGone() {
    visibility = View.GONE
}
