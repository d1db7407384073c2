/*
 * Shows a swipeable full-screen viewer for gallery items, with a thumbnail strip, favorite, share,
 * info, edit, delete and album actions, and a trash mode that offers only restore and permanent
 * delete. Items flow from PhotoDetailsViewModel into a ViewPager2 adapter. The page index is kept
 * in step with the bottom strip through pageChangeCallback and the SelectListView callbacks.
 * Touches go through dispatchTouchEvent into a gesture and scale detector that drive the viewMode
 * flow; each change of mode animates the bar colors and chrome alpha. The busy flag, touchState
 * and barColor are shared between the click handlers, the gesture code and the animations.
 */
package com.lanrivio.iosgallery.lib.details

import app.ads.callback.NativeAdType
import albums.AlbumPickerSheet
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.app.RecoverableSecurityException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.provider.MediaStore
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.ColorUtils
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanrivio.common.viewlib.view.SelectListView
import app.gallery2.showAdsForType
import com.lanrivio.iosgallery.lib.service.DeleteService
import com.hk.draberex.ads.provider.common.applySystemBarPadding as applySystemInsets
import com.hk.draberex.ads.provider.common.showAdWithConfig
import app.media.util.BaseGalleryActivity
import app.media.util.NativeAdManager
import common.copyImage
import common.createWriteRequest
import common.getDetailAdType
import common.registerMediaUpdateReceiver
import common.setupSystemBars
import common.shareItems
import common.startActivitySafely
import app.viewbinding.PagerScreenBinding
import app.ui.fragment.dismissSafely
import extensions.COLOR_EVALUATOR
import extensions.scrollPagerTo
import extensions.setClipFraction
import extensions.setClipMode
import extensions.showSafely
import app.gallery.GalleryInfoDialogFragment
import app.gallery.GalleryPagerAdapter
import gallery.SwipeState
import gallery.ViewMode
import app.inter.DefaultAdShower as AdShower
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import gallery.model.GalleryModel
import gallery.model.MediaType
import gallery.model.Result
import ads.nativecache.NativeCacheType as NativeAdStyle
import app.ui.popup.PopupMenuView
import app.prompt.InputDialogFragment
import ads.provider.AppConfig
import app.gallery.repository.GalleryRepository
import com.pritebex.fastlauncher.R.color as Colors
import com.pritebex.fastlauncher.R.drawable as DialogIcons
import com.pritebex.fastlauncher.R.dimen as Dimens
import com.pritebex.fastlauncher.R.layout as Layouts
import com.pritebex.fastlauncher.R.string as Strings
import photo.details.PhotoDetailsViewModel
import app.gallery3.GalleryViewModel
import kotlin.math.abs

/**
 * Hosts the pager and receives the thumbnail strip's callbacks through
 * SelectListView.OnChangeListener; several inherited hooks (prepareStorage, onDeleteResult,
 * onPermissionsGranted) feed back into the same view model.
 */
class PhotoDetailsActivity : BaseGalleryActivity(), SelectListView.OnChangeListener {

    /**
     * Set while the thumbnail strip is being dragged, so that pager scroll events do not push
     * progress back into the strip; cleared once a page settles.
     */
    private var pageDragging = false
    /**
     * Drives the chrome: DETAILS shows the bars, FULL_SCREEN hides them and ZOOM hands drags to
     * the zoomed page. Every new value is animated by the collector started in onCreate.
     */
    private val viewMode = MutableStateFlow(ViewMode.DETAILS)
    /**
     * Recomputed in setupBottomList as screen width divided by thumbnail width, for example 1080 /
     * 72 = 15.
     */
    private var columnSpan = 15
    /**
     * Set in onCreate and nulled in onDestroy, so every later use checks it for null first.
     */
    private var binding: PagerScreenBinding? = null
    /**
     * Guards against starting a favorite toggle or album add while another is still running; each
     * such job clears it in invokeOnCompletion.
     */
    private var busy = false
    private var mediaObserver: ContentObserver? = null
    private var editedUri: Uri? = null
    /**
     * Holds the settled page index for the favorite-button combine; -1 until the first page
     * settles, which makes getOrNull yield null and leaves the button unselected.
     */
    private val pageIndex = MutableStateFlow(-1)
    private var gestureHelper: GestureDetectorCompat? = null
    private var editInProgress = false
    private var colorAnimator: Animator? = null
    private var loadJob: Job? = null
    /**
     * Direction of the current gesture, chosen once per gesture in onScroll and reset to NONE on
     * ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
     */
    private var touchState = SwipeState.NONE
    /**
     * Current background and system bar color; set from details_background in onCreate and
     * rewritten at the end of each bar animation, so new animations start from it.
     */
    private var barColor = -1
    private val interLoadManager = lazy { AdShower() }
    private val repository = lazy { GalleryRepository.getInstance(this) }
    /**
     * The factory reads its trash, album, favorite, cache, widget and group options from the
     * launching intent, so they are fixed for the life of the view model.
     */
    private val viewModel: Lazy<PhotoDetailsViewModel> = viewModels {
        PhotoDetailsViewModel.Factory(
            repository(),
            intent.getBooleanExtra("extra_is_trash", false),
            intent.getStringExtra("extra_album_name"),
            intent.getBooleanExtra("extra_is_favorite", false),
            intent.getBooleanExtra("extra_with_cache", false),
            intent.getStringExtra("extra_widget_uri"),
            intent.getIntExtra("extra_group_type", -1)
        )
    }
    private val galleryViewModel: Lazy<GalleryViewModel> = viewModels {
        GalleryViewModel.Factory(this, GalleryRepository.getInstance(this))
    }
    /**
     * The adapter gets closeWithAnimation as a callback and a widget flag that is true when a
     * non-empty extra_widget_uri was passed.
     */
    private val pagerAdapter = lazy {
        GalleryPagerAdapter(
            { closeWithAnimation() },
            !intent.getStringExtra("extra_widget_uri").isNullOrEmpty()
        )
    }
    private val popupMenu = lazy {
        PopupMenuView(this)
    }
    /**
     * Result of the system write-access request sent from deleteItem; handled by
     * onWriteRequestResult, which retries the album add.
     */
    private val writeRequestLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result: ActivityResult ->
        onWriteRequestResult(result)
    }
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result: Map<String, Boolean> ->
        handlePermissionsResult(result)
    }
    /**
     * Reloads the gallery on any broadcast it gets; onCreate registers it for
     * action_duplicate_success.
     */
    private val trashReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel().loadGallery()
        }
    }
    private val isTrashLazy = lazy {
        intent.getBooleanExtra("extra_is_trash", false)
    }
    /**
     * Keeps pageIndex and the thumbnail strip in step with the pager for both dragged and
     * programmatic page changes.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        private var dragged = false

        override fun onPageScrolled(position: Int, offset: Float, pixels: Int) {
            super.onPageScrolled(position, offset, pixels)
            // Remembers whether the last scroll frame was between pages, so onPageSelected can
            // skip the update and let the settle at offset 0 do it.
            dragged = offset != 0f
            val current = binding ?: return
            // While the strip is being dragged it leads, so the pager does not feed fractional
            // progress back into it; for example page 3 at offset 0.4 sets progress 3.4.
            if (!pageDragging) {
                current.bottomList.progress = position + offset
            }
            // An offset of exactly 0 means the pager has come to rest on position, so that index
            // becomes the current one.
            if (offset == 0f) {
                pageIndex.value = position
                current.bottomList.setSelectedIndex(position)
                pageDragging = false
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Covers jumps without scroll frames, such as setCurrentItem(index, false) in
            // onCreate; after a drag the settle at offset 0 has already done this.
            if (!dragged) {
                pageIndex.value = position
                binding?.bottomList?.setSelectedIndex(position)
                pageDragging = false
            }
            dragged = false
        }
    }
    /**
     * One instance serves both the tap/fling detector and the scale detector, so they share the
     * scaling and handled flags.
     */
    private val gestureListener = PhotoGestureListener()
    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleEditResult(result)
    }
    /**
     * Reloads the gallery only for the action_trash_data_changed action; other actions are
     * ignored.
     */
    private val mediaUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action?.let { action ->
                when (action) {
                    "action_trash_data_changed" -> viewModel().loadGallery()
                }
            }
        }
    }
    /**
     * Work that must wait for the activity to be resumed, such as showing the album dialog after
     * an ad closes; run and cleared in onResume and dropped in onDestroy.
     */
    private val pendingActions = ArrayList<Runnable>()

    private var scaleDetector: ScaleGestureDetector? = null

    private inner class PhotoGestureListener :
        GestureDetector.SimpleOnGestureListener(),
        ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Scale of the page at the start of the pinch; each onScale multiplies the detector's
         * cumulative factor by it.
         */
        var baseScale = 1f
        /**
         * True from a pinch start to its end; onScroll and onFling return early while it is set,
         * so a pinch never pans or dismisses.
         */
        var scaling = false
        /**
         * Set when a fling has taken over the release, so dispatchTouchEvent skips onTouchUp for
         * that gesture; cleared after every up or cancel.
         */
        var handled = false

        fun resetHandled() {
            handled = false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            val item = pagerAdapter().selectedItem()
            // Pinch zoom is refused for videos and while the pager is still moving between pages.
            if (item?.mediaType != MediaType.VIDEO && binding?.viewPager?.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                scaling = true
                viewMode.value = ViewMode.ZOOM
                updateTouchState(SwipeState.NONE)
                baseScale = pagerAdapter().currentScale()
                return true
            }
            return false
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The result is kept between 1 and 3; for example a factor of 1.5 on a base of 2.5
            // gives 3.75, which becomes 3.
            val target = (detector.scaleFactor * baseScale).coerceIn(1f, 3f)
            pagerAdapter().applyScale(target, detector.focusX, detector.focusY)
            // Returning false keeps the detector's factor measured from the pinch start, which is
            // why it is multiplied by baseScale instead of the live scale.
            return false
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            val current = pagerAdapter().currentScale()
            // A pinch that ends near the original size, for example at 1.05, snaps back to 1 and
            // leaves zoom for FULL_SCREEN.
            if (current in 0.9f..1.1f) {
                pagerAdapter().resetZoom()
                viewMode.value = ViewMode.FULL_SCREEN
            }
            scaling = false
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            val item = pagerAdapter().selectedItem()
            if (item?.mediaType == MediaType.VIDEO) {
                return false
            }
            // A double tap counts only before a swipe direction has been chosen in this gesture.
            if (touchState == SwipeState.NONE) {
                when (viewMode.value) {
                    ViewMode.ZOOM -> {
                        pagerAdapter().resetZoom()
                        viewMode.value = ViewMode.DETAILS
                    }

                    ViewMode.DETAILS, ViewMode.FULL_SCREEN -> {
                        pagerAdapter().onZoomAt(event)
                        viewMode.value = ViewMode.ZOOM
                    }
                }
                return true
            }
            return false
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            // Toggles the chrome between DETAILS and FULL_SCREEN; in ZOOM the tap is not consumed.
            when (viewMode.value) {
                ViewMode.DETAILS -> {
                    viewMode.value = ViewMode.FULL_SCREEN
                }

                ViewMode.FULL_SCREEN -> viewMode.value = ViewMode.DETAILS
                else -> return false
            }
            return true
        }

        override fun onScroll(
            event1: MotionEvent?,
            event2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (scaling) {
                return false
            }
            // The direction is fixed by the first scroll of a gesture from the larger axis. For
            // example distanceX -20 and distanceY 5 gives LEFT, and later scrolls keep it.
            if (touchState == SwipeState.NONE) {
                updateTouchState(
                    if (abs(distanceX) > abs(distanceY)) {
                        if (distanceX > 0) SwipeState.RIGHT else SwipeState.LEFT
                    } else {
                        if (distanceY > 0) SwipeState.DOWN else SwipeState.UP
                    }
                )
            }
            if (viewMode.value == ViewMode.ZOOM) {
                pagerAdapter().dragBy(distanceX, distanceY)
            } else {
                // A gesture whose state does not count as moving restores the full background and
                // is not consumed, leaving it to the normal views.
                if (!touchState.isMoving()) {
                    applyBackgroundProgress(1f)
                    return false
                }
                // Distances are previous minus current position, so subtracting them moves the
                // page with the finger; the background then fades by the adapter's fadeAlpha.
                pagerAdapter().setOffsetY(pagerAdapter().offsetY() - distanceY)
                pagerAdapter().setOffsetX(pagerAdapter().offsetX() - distanceX)
                applyBackgroundProgress(pagerAdapter().fadeAlpha())
            }
            return true
        }

        override fun onFling(
            event1: MotionEvent?,
            event2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            if (scaling) {
                return false
            }
            // A fling only counts after a moving swipe state was chosen; in zoom it is passed to
            // the adapter's onScroll, otherwise to onRelease.
            if (touchState.isMoving()) {
                if (viewMode.value == ViewMode.ZOOM) {
                    pagerAdapter().onScroll(velocityX, velocityY)
                } else {
                    pagerAdapter().onRelease(velocityX, velocityY)
                }
                handled = true
                return true
            }
            return false
        }
    }

    private fun updateTouchState(state: SwipeState) {
        touchState = state
    }

    private fun setupBottomList(binding: PagerScreenBinding) = with(binding) {
        val thumbnailWidth = resources.getDimensionPixelSize(Dimens.thumbnail_width)
        val thumbnailHeight = resources.getDimensionPixelSize(Dimens.thumbnail_height)
        // Integer division gives the number of whole thumbnails that fit across the screen.
        columnSpan = resources.displayMetrics.widthPixels / thumbnailWidth
        bottomList.setItemWidth(thumbnailWidth)
        bottomList.setItemHeight(thumbnailHeight)
        bottomList.setClipMode(2)
        // The activity becomes the strip's listener, so taps and snaps come back through
        // onItemTapped, onScrolling and onSnapped.
        bottomList.setOnChangeListener(this@PhotoDetailsActivity)
        bottomList.setRoundValue(true)
    }

    private fun bindTopBarClicks(binding: PagerScreenBinding) = with(binding) {
        topBar.editButton.setOnClickListener {
            val item = pagerAdapter().selectedItem()
            if (item != null) {
                // Opens the editor only after the ad call runs its callback, passing the item's id
                // and uri; the result lands in handleEditResult.
                adShower().showAdWithConfig(
                    this@PhotoDetailsActivity,
                    "disable_gallery_inter_edit",
                    true,
                    "gallery"
                ) {
                    val intent = Intent().setClassName(this@PhotoDetailsActivity, "com.lanrivio.iosgallery.lib.edit.EditPhotoActivity")
                    intent.putExtra("extra_id", item.mediaId)
                    intent.putExtra("extra_uri", item.uri)
                    intent.data = Uri.parse(item.uri)
                    try {
                        editLauncher.launch(intent)
                    } catch (e: Exception) {
                        Log.e("PhotoDetailsScreen", "initClickListener: ", e)
                    }
                }
            }
        }
        topBar.backButton.setOnClickListener {
            finish()
        }
        // NativeAdManager.allowAction() must permit it before the menu opens.
        topBar.moreButton.setOnClickListener {
            if (!NativeAdManager.allowAction()) {
                return@setOnClickListener
            }
            showMoreMenu(topBar.moreIcon)
        }
        favoriteButton.setOnClickListener {
            // Favorite toggles only when the pager is idle (scrollState 0) and no other busy job
            // is running.
            if (viewPager.scrollState == 0 && !busy) {
                busy = true
                // Whatever the result, busy is cleared when the coroutine completes, including on
                // cancellation.
                lifecycleScope.launch {
                    pagerAdapter().selectedItem()?.let { viewModel().toggleFavorite(it) }
                }.invokeOnCompletion {
                    busy = false
                }
            }
        }
        deleteButton.setOnClickListener {
            // Dialogs are only shown while resumed, since onPause dismisses the confirm dialog.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return@setOnClickListener
            }
            val item = pagerAdapter().selectedItem() ?: return@setOnClickListener
            // Items without a positive media id cannot be deleted, shared or inspected; each of
            // these buttons shows the same toast and stops.
            if (item.mediaId <= 0L) {
                Toast.makeText(
                    applicationContext,
                    Strings.photo_details_system_muted,
                    Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            // Reuses a fragment still held under the tag, so the dialog is not added twice.
            val dialog = supportFragmentManager.findFragmentByTag("confirm_delete") as? InputDialogFragment
                ?: InputDialogFragment()
            dialog.setLightTheme(true)
            val title = if (item.mediaType == MediaType.PHOTO) getString(Strings.delete_photo)
            else getString(Strings.delete_video)
            dialog.configure(
                title,
                getString(Strings.delete_item_description),
                false,
                Strings.delete,
                Colors.delete_text,
                Strings.cancel,
                Colors.cancel_text,
                leftIcon = DialogIcons.ic_dialog_left,
                rightIcon = DialogIcons.ic_dialog_right,
                rightButtonClick = { viewModel().moveToTrash(item) }
            )
            dialog.showSafely(supportFragmentManager, "confirm_delete")
        }
        shareButton.setOnClickListener {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return@setOnClickListener
            }
            val item = pagerAdapter().selectedItem() ?: return@setOnClickListener
            if (item.mediaId <= 0L) {
                Toast.makeText(
                    applicationContext,
                    Strings.photo_details_system_muted,
                    Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            shareItems(listOf(item))
        }
        infoButton.setOnClickListener {
            val item = pagerAdapter().selectedItem() ?: return@setOnClickListener
            val id = item.mediaId
            if (id <= 0L) {
                Toast.makeText(
                    applicationContext,
                    Strings.photo_details_system_muted,
                    Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            val dialog = GalleryInfoDialogFragment()
            dialog.setGalleryId(id)
            dialog.showSafely(supportFragmentManager, "info_dialog")
        }
    }

    /**
     * Called once in onCreate; visibility depends only on the trash flag from the intent.
     * INVISIBLE keeps each hidden control's layout space.
     */
    private fun updateChromeVisibility() = binding.let { current ->
        if (isTrashMode()) {
            current?.txtRestore?.visibility = View.VISIBLE
            current?.txtDeleteCompletely?.visibility = View.VISIBLE

            current?.topBar?.editButton?.visibility = View.INVISIBLE
            current?.topBar?.moreButton?.visibility = View.INVISIBLE
            current?.shareButton?.visibility = View.INVISIBLE
            current?.favoriteButton?.visibility = View.INVISIBLE
            current?.infoButton?.visibility = View.INVISIBLE
            current?.deleteButton?.visibility = View.INVISIBLE
        } else {
            current?.txtRestore?.visibility = View.INVISIBLE
            current?.txtDeleteCompletely?.visibility = View.INVISIBLE

            current?.topBar?.editButton?.visibility = View.VISIBLE
            current?.topBar?.moreButton?.visibility = View.VISIBLE
            current?.shareButton?.visibility = View.VISIBLE
            current?.favoriteButton?.visibility = View.VISIBLE
            current?.infoButton?.visibility = View.VISIBLE
            current?.deleteButton?.visibility = View.VISIBLE
        }
        current?.txtDeleteCompletely?.setOnClickListener {
            onDeletePermanentlyClick()
        }
        current?.txtRestore?.setOnClickListener {
            onRestoreClick()
        }
    }

    private fun onDeletePermanentlyClick() {
        // Does nothing when no page is selected; the uri is captured now, so confirming later
        // deletes this item.
        val uri = pagerAdapter().selectedItem()?.uri ?: return
        val dialog = supportFragmentManager.findFragmentByTag("confirm_delete") as? InputDialogFragment
            ?: InputDialogFragment()
        dialog.setLightTheme(true)
        dialog.configureDelete(
            getString(Strings.delete_photo),
            getString(Strings.this_action_can_t_be_undo),
            false,
            Strings.delete,
            Colors.delete_text,
            Strings.cancel,
            Colors.cancel_text,
            deletePermanentlyClick = { viewModel().deletePermanently(uri) }
        )
        dialog.showSafely(supportFragmentManager, "confirm_delete")
    }

    private fun onRestoreClick() {
        val uri = pagerAdapter().selectedItem()?.uri ?: return
        // Uses its own tag, so a restore dialog and a delete dialog can be found separately.
        val dialog = supportFragmentManager.findFragmentByTag("restore_dialog") as? InputDialogFragment
            ?: InputDialogFragment()
        dialog.setLightTheme(true)
        dialog.configureRestore(
            Strings.restore,
            Strings.restore,
            false,
            restoreClick = { viewModel().restore(uri) }
        )
        dialog.showSafely(supportFragmentManager, "restore_dialog")
    }

    // True when the touch lands on the bars, the banner or a control of the current page
    private fun isTouchOutside(event: MotionEvent): Boolean {
        // Outside DETAILS mode or in a locked swipe state nothing counts as outside, so gestures
        // run over the whole screen.
        if (viewModeFlow().value != ViewMode.DETAILS || touchState.isLocked()) {
            return false
        }
        val current = binding ?: return false
        val topBarRect = Rect()
        val topBar = current.topBar.root
        // Raw coordinates are on-screen, so they are compared with each view's global visible
        // rectangle.
        topBar.getGlobalVisibleRect(topBarRect)
        if (topBarRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            return true
        }

        val rect = Rect()
        val bottomBar = current.bottomBackground
        bottomBar.getGlobalVisibleRect(rect)
        // The adapter's onBannerTouch can also claim the touch for its own banner on the page.
        if (rect.contains(
                event.rawX.toInt(),
                event.rawY.toInt()
            ) || pagerAdapter().onBannerTouch(event)
        ) {
            return true
        }
        val bannerRect = Rect()
        val banner = current.bannerAdsContainer
        banner.getGlobalVisibleRect(bannerRect)
        return bannerRect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    private fun isTrashMode(): Boolean = isTrashLazy.value

    /**
     * Creates one full-screen, non-cancelable dialog and ties its visibility to the gallery view
     * model's statusFlow for as long as lifecycleScope lives.
     */
    private fun showLoadingDialog() {
        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setCancelable(false)
            setContentView(Layouts.dialog_loading)
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            lifecycleScope.launch {
                galleryViewModel().statusFlow.collectLatest { loading ->
                    if (loading) {
                        // A loading signal is not shown once the activity is finishing; a clear
                        // signal always dismisses.
                        if (!isFinishing) {
                            this@apply.show()
                        }
                    } else {
                        this@apply.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Animates the bar colors, the top bar and bottom background color, and the alpha of the
     * chrome views together toward the look of mode e.
     */
    private fun animateBarsTo(e: ViewMode) {
        val current = binding ?: return
        val targetColor =
            getColor(if (e.showsChrome()) Colors.details_background else Colors.full_screen_background)
        val alpha = if (e.showsChrome()) 1f else 0f
        // Cancelling fires the old set's listener, which writes its target into barColor, so the
        // new color animators start from that color.
        colorAnimator?.cancel()
        val set = AnimatorSet().apply {
            play(
                createColorAnimator(
                    current,
                    targetColor
                )
            )
            alphaViews(current).forEach { viewItem ->
                play(
                    ObjectAnimator.ofFloat(
                        viewItem,
                        View.ALPHA,
                        alpha
                    )
                )
            }
            play(
                createTopBarBackgroundAnimator(
                    current,
                    e,
                    targetColor
                )
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
                // A cancelled set still snaps to its final colors and alpha, so an interrupted
                // change never leaves a mixed state.
                override fun onAnimationCancel(animation: Animator) = onAnimationEnd(animation)
                override fun onAnimationEnd(animation: Animator) {
                    barColor = targetColor
                    current.viewPager.setBackgroundColor(barColor)
                    window?.run {
                        navigationBarColor = barColor
                        statusBarColor = barColor
                    }
                    current.topBar.root.alpha = alpha
                    // When the chrome is hidden the top bar background becomes transparent, not
                    // the full-screen color.
                    current.topBar.root.setBackgroundColor(if (e.showsChrome()) targetColor else Color.TRANSPARENT)
                }
            })
        }
        set.start()
        colorAnimator = set
    }

    /**
     * A single observer covers both external image and video content with descendants and calls
     * back on the main looper; any change reloads the gallery. It is unregistered in onDestroy.
     */
    private fun registerMediaObserver() {
        val handler = Handler(mainLooper)
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                viewModel().loadGallery()
            }
        }
        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
        contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
        mediaObserver = observer
    }

    /**
     * Sends the selected item's uri, as a one-element array, to DeleteService with the duplicate
     * action; the array holds null when nothing is selected.
     */
    private fun startDuplicate() {
        val intent = Intent("action_duplicate_image")
        val item = pagerAdapter().selectedItem()
        intent.putExtra("extra_uri", listOf(item?.uri).toTypedArray())
        intent.setClass(this, DeleteService::class.java)
        startService(intent)
    }

    /**
     * Stores the model as the view model's target item; picking an album then calls deleteItem
     * with that album's path, which reads the target back.
     */
    private fun showAlbumDialog(model: GalleryModel) {
        val dialog = supportFragmentManager.findFragmentByTag("album_dialog") as? AlbumDialogFragment
            ?: AlbumDialogFragment()
        dialog.setItems(listOf(model))
        dialog.setOnAlbumSelected { album ->
            deleteItem(album.path)
        }
        viewModel().setTargetItem(model)
        dialog.showSafely(supportFragmentManager, "album_dialog")
    }

    private fun showMoreMenu(anchor: View) {
        popupMenu().setBackgroundCustom(DialogIcons.bg_popup_menu)
        val menu = popupMenu()
        menu.show(
            anchor,
            Gravity.END or Gravity.TOP,
            createMenuOptions(),
            false
        )
    }

    /**
     * The add option is always present; copy and wallpaper are added only when the selected item
     * is a photo when the menu is built.
     */
    private fun createMenuOptions(): List<PopupMenuView.OptionItem> {
        val addOption = PopupMenuView.MenuOption(
            getString(Strings.add_to_album),
            DialogIcons.ic_move_to_folder,
            Colors.menu_icon
        ) {
            if (NativeAdManager.allowAction()) {
                val item = pagerAdapter().selectedItem()
                if (item != null) {
                    popupMenu().dismissDefault()
                    adShower().showAdWithConfig(
                        this,
                        "disable_gallery_inter_add_to_album",
                        true,
                        "gallery"
                    ) {
                        // The ad callback may run after the activity has paused, so the dialog is
                        // then queued in pendingActions for onResume.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            showAlbumDialog(item)
                        } else {
                            pendingActions.add(Runnable { showAlbumDialog(item) })
                        }
                    }
                }
            }
        }
        val photoOptions = if (pagerAdapter().selectedItem()?.mediaType == MediaType.PHOTO) {
            listOf(
                PopupMenuView.MenuOption(
                    getString(Strings.copy),
                    DialogIcons.ic_copy,
                    Colors.menu_icon
                ) {
                    if (NativeAdManager.allowAction()) {
                        // Each option reads the selection again when tapped, not when the menu was
                        // built.
                        if (pagerAdapter().selectedItem() != null) {
                            val item = pagerAdapter().selectedItem()!!
                            copyImage(item.uri)
                            Toast.makeText(this, getString(Strings.copied), Toast.LENGTH_SHORT).show()
                        }
                        popupMenu().dismissDefault()
                    }
                },
                PopupMenuView.MenuOption(
                    getContext().getString(Strings.set_as_wallpaper),
                    DialogIcons.ic_wallpaper,
                    Colors.menu_icon
                ) {
                    if (NativeAdManager.allowAction()) {
                        val uri = pagerAdapter().selectedItem()?.uri
                        if (uri != null) {
                            setWallpaper(uri)
                        }
                        popupMenu().dismissDefault()
                    }
                }
            )
        } else {
            emptyList()
        }
        return listOf(addOption) + photoOptions
    }

    /**
     * progress runs from 0 (transparent, chrome gone) to 1 (fully shown); for example 0.5 sets the
     * background alpha to (255 * 0.5).toInt() = 127.
     */
    private fun applyBackgroundProgress(progress: Float) {
        val current = binding ?: return
        val color = ColorUtils.setAlphaComponent(barColor, (255 * progress).toInt())
        current.viewPager.setBackgroundColor(color)
        // Chrome views follow the progress only in modes that show chrome, so a swipe in full
        // screen fades just the background.
        if (viewModeFlow().value.showsChrome()) {
            alphaViews(current).forEach { viewItem ->
                viewItem.alpha = progress
            }
            current.bottomList.setClipFraction(progress)
            // At progress 1 the divider sits in place; at 0 it has moved down by one thumbnail
            // height.
            current.dividerBottom.translationY = (1 - progress) * current.bottomList.getItemHeight()
            val height = current.bottomBackground.height - current.bottomList.height
            val bottom = current.bottomBackground.height
            // Clips the bottom background down to the part above the strip. For example with
            // heights 300 and 200 and progress 0.5: (100 + 200 * 0.5) / 300 is about 0.67.
            current.bottomBackground.setClipFraction((height + (bottom - height) * progress) / bottom)
        }
    }

    private fun loadPhotoForIndex(selectedIndex: Int) {
        System.currentTimeMillis()
        val isWidget = !intent.getStringExtra("extra_widget_uri").isNullOrEmpty()
        // Only the load for the newest index runs; an earlier unfinished load is cancelled first.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch(Dispatchers.IO) {
            viewModel().loadPhotoAt(selectedIndex, isWidget)
        }
    }

    private fun handlePermissionsResult(result: Map<String, Boolean>) {
        if (result.isNotEmpty()) {
            // The duplicate starts if any requested permission was granted, not all of them.
            if (result.entries.any { it.value }) {
                startDuplicate()
            }
        }
    }

    private fun handleEditResult(it: ActivityResult) {
        // Only an OK result records the returned data uri, readable through getEditedUri.
        if (it.resultCode != RESULT_OK) {
            return
        }
        editedUri = it.data?.data
        editInProgress = false
    }

    private fun closeWithAnimation() {
        // Fades from the page's current fadeAlpha down to 0 through applyBackgroundProgress, then
        // finishes the activity whether the animation ends or is cancelled.
        ValueAnimator.ofFloat(pagerAdapter().fadeAlpha(), 0f).apply {
            addUpdateListener {
                val progress = it.animatedValue as Float
                applyBackgroundProgress(progress)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = finish()
                override fun onAnimationEnd(animation: Animator) = finish()
            })
        }.start()
    }

    /**
     * The views whose alpha follows the chrome, in both the mode animation and drag fades; it
     * includes the trash controls even when they are invisible.
     */
    private fun alphaViews(binding: PagerScreenBinding) = listOf(
        binding.topBar.root,
        binding.bottomBackground,
        binding.bottomList,
        binding.dividerBottom,
        binding.shareButton,
        binding.favoriteButton,
        binding.infoButton,
        binding.deleteButton,
        binding.txtRestore,
        binding.txtDeleteCompletely
    )

    private fun viewModeFlow(): StateFlow<ViewMode> = viewMode

    private fun galleryViewModel(): GalleryViewModel {
        return galleryViewModel.value
    }

    private fun adShower() = interLoadManager.value
    private fun popupMenu() = popupMenu.value
    private fun repository() = repository.value
    private fun pagerAdapter() = pagerAdapter.value
    private fun createColorAnimator(binding: PagerScreenBinding, targetBackgroundColor: Int) =
        ValueAnimator.ofObject(COLOR_EVALUATOR, barColor, targetBackgroundColor).apply {
            addUpdateListener {
                val color = it.animatedValue as Int
                binding.viewPager.setBackgroundColor(color)
                window?.run {
                    navigationBarColor = color
                    statusBarColor = color
                }
            }
        }

    private fun createTopBarBackgroundAnimator(
        binding: PagerScreenBinding, state: ViewMode,
        targetColor: Int
    ) =
        ValueAnimator.ofObject(
            COLOR_EVALUATOR,
            barColor,
            if (!state.showsChrome()) Color.TRANSPARENT else targetColor
        ).apply {
            addUpdateListener {
                val color = it.animatedValue as Int
                binding.topBar.root.setBackgroundColor(color)
                binding.bottomBackground.setBackgroundColor(color)
            }
        }

    private fun viewModel() = viewModel.value

    /**
     * Adds the view model's target item to the album at path u through the repository. Success
     * reloads the gallery; failure may first ask the user for write access.
     */
    private fun deleteItem(u: String) {
        if (busy) {
            return
        }
        val item = viewModel().targetItem() ?: return
        // Set before launching and cleared in invokeOnCompletion, so a second album pick during
        // the add is ignored.
        busy = true
        lifecycleScope.launch {
            val result = repository().addToAlbum(listOf(item), u)
            if (result is Result.Success) {
                val current = binding
                if (current != null) {
                    // Pager input is off while the reload runs, so the user cannot swipe through a
                    // list that is about to change.
                    lifecycleScope.launch {
                        current.viewPager.isUserInputEnabled = false
                        viewModel().loadGallery()
                    }.invokeOnCompletion {
                        current.viewPager.isUserInputEnabled = true
                    }
                }
            } else if (result is Result.Failure) {
                // On Android R and later a RecoverableSecurityException is recovered by asking for
                // write access. The album path is stored first so onWriteRequestResult can retry
                // with it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && result.exception is RecoverableSecurityException) {
                    viewModel().setPendingAlbum(u)
                    try {
                        writeRequestLauncher.launch(contentResolver.createWriteRequest(listOf(item)))
                    } catch (e: Exception) {
                        viewModel().clearPendingAlbum()
                        Toast.makeText(applicationContext, Strings.something_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(applicationContext, Strings.something_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }
        }.invokeOnCompletion {
            busy = false
        }
    }

    private fun setWallpaper(path: String) {
        galleryViewModel().setWallpaper(path)
    }

    /**
     * Retries the album add after the write-access request, using the stored target item and
     * album. It does nothing unless the result is OK and an album path is pending.
     */
    private fun onWriteRequestResult(result: ActivityResult?) {
        val item = viewModel().targetItem() ?: return
        if (result != null && result.resultCode == RESULT_OK && viewModel().pendingAlbum().isNotEmpty()) {
            if (busy) {
                return
            }
            busy = true
            lifecycleScope.launch {
                val addResult = repository().addToAlbum(listOf(item), viewModel().pendingAlbum())
                if (addResult is Result.Success) {
                    val current = binding
                    if (current != null) {
                        lifecycleScope.launch {
                            current.viewPager.isUserInputEnabled = false
                            viewModel().loadGallery()
                        }.invokeOnCompletion {
                            current.viewPager.isUserInputEnabled = true
                        }
                    }
                } else if (addResult is Result.Failure) {
                    Toast.makeText(applicationContext, Strings.something_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }.invokeOnCompletion {
                busy = false
            }
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun onItemTapped(index: Int) {
        binding?.viewPager?.scrollPagerTo(index, true)
    }

    /**
     * Marks the strip as leading, so pager scroll frames stop driving its progress.
     */
    fun onScrollStarted(index: Int) {
        pageDragging = true
    }

    /**
     * When the strip stops on a thumbnail, the pager jumps there without animation and the photo
     * for that index is loaded.
     */
    fun onScrollStopped(index: Int) {
        val current = binding ?: return
        current.viewPager.scrollPagerTo(index)
        loadPhotoForIndex(index)
    }

    override fun onScrolling(index: Int) {
        onScrollStarted(index)
    }

    /** The strip stopped on a thumbnail. */
    override fun onSnapped(index: Int) = onScrollStopped(index)

    override fun onIndexSettled(index: Int) {}

    /**
     * Touches on chrome pass straight to the views for the whole gesture. Other touches feed both
     * detectors, and the activity consumes them while a swipe is moving, the page is zoomed or a
     * pinch runs.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isTouchOutside(ev)) {
            // Marking the gesture as outside keeps its later move and up events away from the
            // detectors, even if they leave the chrome.
            touchState = SwipeState.TOUCHING_OUT
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> touchState = SwipeState.NONE
            MotionEvent.ACTION_MOVE -> if (touchState == SwipeState.TOUCHING_OUT) {
                return super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchState == SwipeState.TOUCHING_OUT) {
                    return super.dispatchTouchEvent(ev)
                }
                // A drag that did not end in a fling lets the page settle back
                if (!gestureListener.handled && touchState != SwipeState.NONE && viewModeFlow().value != ViewMode.ZOOM) {
                    pagerAdapter().onTouchUp()
                }
                gestureListener.resetHandled()
                touchState = SwipeState.NONE
            }
        }
        // Both detectors see every event that gets here, so a pinch and a scroll can be tracked in
        // the same gesture.
        gestureHelper?.onTouchEvent(ev)
        scaleDetector?.onTouchEvent(ev)
        // Views only get the event when the activity is not handling a swipe, zoom or pinch;
        // otherwise it is consumed here.
        if (!touchState.isMoving() && viewModeFlow().value != ViewMode.ZOOM && !gestureListener.scaling) {
            return super.dispatchTouchEvent(ev)
        }
        return true
    }

    override fun getScreen(): String = "gallery_photo_detail"

    override fun onBackPressed() {
        // In zoom, back resets the zoom and returns to DETAILS instead of closing.
        if (viewModeFlow().value == ViewMode.ZOOM) {
            viewMode.value = ViewMode.DETAILS
            pagerAdapter().resetZoom()
            updateTouchState(SwipeState.NONE)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PagerScreenBinding.inflate(layoutInflater, null, false)
        this.binding = binding
        setContentView(binding.root)
        initBase()
        initAdsUtils()
        applySystemInsets(binding.root)
        setupSystemBars(Colors.status_bar)
        // The observer is registered before the first list arrives, so external changes trigger a
        // reload from the start.
        registerMediaObserver()
        // The shared ad is preloaded if at least one of the three ad flags is not disabled.
        if (!AppConfig.getInstance().getBoolean("disable_gallery_inter_edit") || !AppConfig.getInstance()
                .getBoolean("disable_gallery_inter_add_to_album") || !AppConfig.getInstance().getBoolean("disable_gallery_inter_wallpaper")) {
            adShower().load(null)
        }
        showNativeAd()
        barColor = getColor(Colors.details_background)
        gestureHelper = GestureDetectorCompat(this, gestureListener)
        scaleDetector = ScaleGestureDetector(this, gestureListener)
        var uri = intent.getStringExtra("extra_uri")
        // After recreation, the uri saved in onSaveInstanceState wins over the intent's, so the
        // same page is selected again.
        savedInstanceState?.let {
            val saved = it.getString("extra_uri", uri)
            if (saved != null) {
                uri = saved
            }
        }
        var mediaId = -1L
        if (intent.data?.scheme == "content") {
            try {
                mediaId = intent.data?.lastPathSegment?.toLong() ?: -1L
            } catch (e: Exception) {
            }
        } else if (uri.isNullOrEmpty()) {
            uri = intent.dataString
        }
        binding.viewPager.adapter = pagerAdapter()
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        binding.viewPager.setBackgroundColor(barColor)
        binding.viewPager.setPageTransformer(MarginPageTransformer(resources.getDimensionPixelSize(Dimens.page_margin)))
        bindTopBarClicks(binding)
        binding.bottomBackground.setClipMode(2)
        setupBottomList(binding)
        lifecycleScope.launch {
            // collectLatest drops a half-handled list when a newer one arrives. Each list
            // re-selects the item matched by uri or media id. If nothing matches, the pager stays
            // on its current page. It does so once the pager holds the list (submitList diffs off the main thread).
            viewModel().galleryItemsFlow().collectLatest { items ->
                pagerAdapter().submitList(items) {
                    val index = items.indexOfFirst { (uri != null && it.uri == uri) || it.mediaId == mediaId }
                    if (index >= 0) {
                        binding.viewPager.setCurrentItem(index, false)
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModeFlow().collectLatest { mode ->
                animateBarsTo(mode)
            }
        }
        lifecycleScope.launch {
            // Recomputes the favorite button's selected state whenever the list, the favorite ids
            // or the settled page index changes.
            combine(
                viewModel().galleryItemsFlow(),
                repository().favoritesFlow(),
                pageIndex
            ) { items, favorites, index ->
                val item = items.getOrNull(index)
                binding.favoriteButton.isSelected = item != null && favorites.contains(item.mediaId)
            }.collect()
        }
        // Called once, so only one loading dialog exists for the activity's lifetime.
        showLoadingDialog()
        updateChromeVisibility()
        registerMediaUpdateReceiver(mediaUpdateReceiver)
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(trashReceiver, IntentFilter("action_duplicate_success"))
    }

    private fun showNativeAd() {
        val container = binding?.bannerAdsContainer ?: return
        val detailAdType = getDetailAdType()
        // Ad type 4 maps to NATIVE_COLLAPSE and 5 to NATIVE_COLLAPSE_SMALL; any other value shows
        // nothing here.
        if (detailAdType == 4 || detailAdType == 5) {
            val type = if (detailAdType == 4) {
                NativeAdType.NATIVE_COLLAPSE
            } else {
                NativeAdType.NATIVE_COLLAPSE_SMALL
            }
            val style = NativeAdStyle.Default
            // The container and the pager are passed as excluded views for the ad call.
            val list = buildList<View> {
                binding?.container?.let {
                    add(it)
                }
                binding?.viewPager?.let {
                    add(it)
                }
            }
            showAdsForType(
                container,
                type,
                style,
                excludedViews = list
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued actions are dropped so none runs against a destroyed activity.
        pendingActions.clear()
        binding?.bottomList?.setOnChangeListener(null)
        binding?.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        // Nulling the binding makes later callbacks, such as animations and gestures, return
        // early.
        binding = null
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mediaUpdateReceiver)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(trashReceiver)
        mediaObserver?.let {
            contentResolver.unregisterContentObserver(it)
        }
    }

    override fun onPause() {
        super.onPause()
        val confirmDialog = supportFragmentManager.findFragmentByTag("confirm_delete") as? InputDialogFragment
        Log.d("PhotoDetailsScreen", "onPause: $confirmDialog")
        // The delete confirmation does not stay open across a pause; it is shown again only by a
        // new tap.
        confirmDialog?.dismissSafely()
    }

    override fun onResume() {
        super.onResume()
        // Runs the actions queued while not resumed, such as the album dialog, then clears them so
        // each runs once.
        pendingActions.forEach { it.run() }
        pendingActions.clear()
        adShower().onResume(getScreen())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key onCreate reads, so the page survives recreation; both overloads
        // write the same value.
        outState.putString("extra_uri", pagerAdapter().selectedItem()?.uri)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        val selected = pagerAdapter().selectedItem()
        outState.putString("extra_uri", selected?.uri)
    }

    fun getEditedUri(): Uri? = editedUri

    fun setEditedUri(uri: Uri) {
        editedUri = uri
    }

    /**
     * Removes any pending item from the list, clears it, then asks DeleteService to delete the
     * model permanently with its id and media type ordinal in one-element arrays.
     */
    override suspend fun prepareStorage(model: GalleryModel) {
        getPendingItem()?.let {
            viewModel().removeItemById(it.mediaId)
        }
        setPendingItem(null)
        val intent = Intent("action_delete_permanently")
        intent.setClass(this, DeleteService::class.java)
        intent.putExtra("extra_id", longArrayOf(model.mediaId))
        intent.putExtra(
            "extra_type",
            intArrayOf(model.mediaType.ordinal)
        )
        startService(intent)
        // An empty list after removal closes the viewer with its fade-out animation.
        if (viewModel().galleryItemsFlow().value.isEmpty()) {
            closeWithAnimation()
        }
    }

    override suspend fun confirmDelete(
        model: GalleryModel,
    ) {
    }

    /**
     * The pending item is cleared on any result, but removed from the list only on RESULT_OK; an
     * emptied list closes the viewer.
     */
    override fun onDeleteResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            getPendingItem()?.let {
                viewModel().removeItemById(it.mediaId)
                if (viewModel().galleryItemsFlow().value.isEmpty()) {
                    closeWithAnimation()
                }
            }
        }
        setPendingItem(null)
    }

    override fun onPermissionsGranted() {
        viewModel().loadGallery()
    }

    companion object

    /**
     * Album picker that lists albums from the activity's PhotoDetailsViewModel.
     */
    class AlbumDialogFragment : AlbumPickerSheet() {
        /**
         * activityViewModels returns the instance the activity already holds, so this factory is
         * used only if none exists yet.
         */
        private val viewModel: Lazy<PhotoDetailsViewModel> = activityViewModels {
            PhotoDetailsViewModel.Factory(GalleryRepository.getInstance(requireContext()), false)
        }

        override fun photoFlow(): Flow<List<GalleryModel>> {
            return viewModel().albumFlow()
        }

        private fun viewModel() = viewModel.value
    }
}
