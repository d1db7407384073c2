/*
 * Shows a swipeable carousel of paged wallpapers mixed with native ad pages, and lets the user
 * apply a wallpaper, unlock one through a rewarded ad, share it, or return it as a picked result.
 * onCreate inflates the binding, setupViews wires the pager, the carousel layout listener and back
 * handling, bindClickListeners attaches button actions, and observeState starts coroutines that
 * feed paging data into the adapter and react to the view model's apply, unlock and load states.
 * Button visibility comes from combining the unlock state, the applied state and whether the
 * current page is an ad. The latest owned and locked values are mirrored into fields so click
 * handlers and the paging observer can read them synchronously. A rewarded ad is loaded and then
 * shown, and ApplyDialogCallback reports the claim and dismissal back to the view model.
 */
package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.ColorUtils
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.LoadState as PagingLoadState
import androidx.viewpager2.widget.ViewPager2
import wallpaper.adapter.MixedWallpaperAdapter
import app.ads3.AdLoadCallback
import app.ads3.AdShowCallback
import app.analytics3.AnalyticsCore
import app.ads.callback.BaseActivity
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import app.databinding.ViewPagerBinding
import app.ui.fragment.dismissSafely
import app.ui.fragment.showDialogSafely
import counter.ApplyCounter.ApplyType
import app.config2.RewardHelper
import app.config2.ScreenErrorReporter
import app.wallpaper.util.backToLauncher
import app.config2.dpToPxInt
import app.config2.exitToHome
import app.config2.isInterShownAfterApply
import app.config2.logAction
import app.config2.openThemePack
import app.config2.openThemePackFromHome
import app.wallpaper.items.ContentItem
import java.net.UnknownHostException
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import res.R
import ads.unlock.UnlockAdsFragment
import app.wallpaper.util.LoadState
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.isApplyRewardEnabled
import app.wallpaper.util.showApplyDialog
import app.wallpaper.util.submitData
import app.wallpaper.util.factory
import app.wallpaper.util.isRewardedInterstitial
import app.config2.markLoadStart
import app.config2.markLoadSuccess
import com.lanrivio.ralvetra.view.setupScreen
import com.lanrivio.ralvetra.view.setupStatusBar
import com.lanrivio.ralvetra.view.btnRetry
import com.lanrivio.ralvetra.view.trackClick
import com.lanrivio.ralvetra.view.skipNextResumeAd
import app.wallpaper.collection.WallpaperDetailViewModel

class WallpaperDetailActivity : BaseActivity() {

    /* ---------------- VIEWS ---------------- */

    private lateinit var binding: ViewPagerBinding
    /**
     * Holds the share button only when sharing is enabled and stays null otherwise, so every
     * previewView?. call becomes a no-op when sharing is disabled.
     */
    private var previewView: View? = null


    /* ---------------- ANIMATIONS ---------------- */

    private val progressAnimator by lazy { createRotateAnimator(this, binding.progressItem) }
    /**
     * Both animators are lazy and read binding, so they must not be touched before onCreate
     * assigns it or lateinit access throws.
     */
    private val retryAnimator by lazy { createRotateAnimator(this, binding.retryProgressItem) }

    /* ---------------- VIEWMODEL ---------------- */

    private val viewModel: WallpaperDetailViewModel by viewModels {
        viewModelFactory {
            initializer {
                // The id comes from the extra or, for deep links, from the last path segment
                val wallpaperId = intent.getIntExtra("extra_wallpaper_id", -1).takeIf { it != -1 }
                    ?: intent.data?.lastPathSegment?.toIntOrNull()
                    ?: -1
                // The id extra wins over the URI, and an extra of exactly -1 counts as absent.
                // Example: with no extra and data ending in "/42", takeIf yields null, the path
                // segment parses to 42, and 42 is used. A non-numeric segment falls through to -1.
                WallpaperDetailViewModel(applicationContext, wallpaperId)
            }
        }
    }

    /**
     * isLocked and isOwned are written only by the combined collector in observeState and stay
     * false until its first emission. The title click handler and the NotLoading branch read them.
     */
    private var isLocked = false
    private var isOwned = false
    /* ---------------- ADAPTER ---------------- */


    private val pageLockState = MutableStateFlow(false)
    /**
     * True while the selected page is a native ad; observeState combines it with the unlock flows
     * to hide both action buttons on ad pages.
     */
    private val pageLockFlow = pageLockState.asStateFlow()

    /**
     * Created with the activity; later lookups by pager position go through snapshot(), so
     * positions map to currently loaded items only.
     */
    private val pagerAdapter = MixedWallpaperAdapter()

    /* ---------------- CAROUSEL TRANSFORM ---------------- */

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Caches the last measured pager size so the transformer is rebuilt only when the size
        // changes, since global layout callbacks fire on every layout pass.
        private var lastSize: Size? = null

        override fun onGlobalLayout() {
            // Before the first measure the pager reports zero size, which would produce a
            // non-positive page height, so those passes are skipped.
            if (binding.viewPager.width <= 0 || binding.viewPager.height <= 0) return
            if (lastSize?.width == binding.viewPager.width && lastSize?.height == binding.viewPager.height) return

            val size = Size(binding.viewPager.width, binding.viewPager.height)
            // Page height is the pager height minus twice the vertical margin; page width is that
            // height times a float ratio read from a dimen resource with references resolved.
            val pageHeight =
                size.height - resources.getDimensionPixelSize(R.dimen.wallpaper_page_vertical_margin)
                    .times(2f)
            val pageWidth = pageHeight * TypedValue().apply {
                resources.getValue(
                    R.dimen.wallpaper_page_ratio,
                    this,
                    true
                )
            }.float

            // Example: pager width 1080 and page width 800 give insetMargin 140, offsetMargin
            // (1080 − 712) / 2 = 184, extraOffset 84 and finalOffset 268. A page at position 1 is
            // shifted 268 px toward the centre so neighbours peek in at the edges.
            val insetMargin = (size.width - pageWidth) / 2f
            val offsetMargin = ((size.width - (.89f * pageWidth)) / 2f)
            val extraOffset = insetMargin * 0.6f
            val finalOffset = extraOffset + offsetMargin

            binding.viewPager.setPageTransformer { page, position ->
                page.translationX = -(finalOffset * position)
                // At position 0 a page is full size; at ±1 it is scaled to about 0.89, the same
                // factor used in offsetMargin, so the offset matches the shrunken width.
                page.scaleY = 1f - abs(position) * 0.110000014f
                page.scaleX = 1f - abs(position) * 0.110000014f
                // Only pages tagged "wallpaper_details" fade, down to alpha 0.5 at ±1; pages with
                // other tags keep their alpha.
                if (page.tag == "wallpaper_details") page.alpha = 1f - abs(position) * .50f
            }

            // Recorded after the transformer is installed, so an early return above never blocks
            // the first setup.
            lastSize = size
        }
    }

    /* ---------------- ACTIVITY RESULT ---------------- */

    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {

            // The URI is forwarded only on RESULT_OK with a non-null data URI. That is set as this
            // activity's result, and the activity finishes. A cancel or a missing URI leaves the
            // screen open.
            val uri = result.data?.data

            if (uri != null) {

                setResult(
                    Activity.RESULT_OK,
                    Intent().setData(uri)
                )

                finish()
            }
        }
    }


    /**
     * snapshot() returns only loaded items, and getOrNull makes an out-of-range position read as
     * not an ad.
     */
    private fun isNativeAdPage(page: Int): Boolean {
        val peek = pagerAdapter.snapshot().items.getOrNull(page)
        return peek is ContentItem.NativeAdItem
    }

    /* ---------------- PAGE SCROLL ---------------- */

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)

            // Both buttons are disabled while dragging or settling and re-enabled on idle, so a
            // tap mid-swipe cannot act on the page being left.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                binding.titleText.isEnabled = true
                binding.bottomLayout.isEnabled = true
            } else {
                binding.titleText.isEnabled = false
                binding.bottomLayout.isEnabled = false
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Ad pages yield null here, so the view model keeps its previous selection while an ad
            // is shown.
            getCurrentWallpaper()?.let { viewModel.setSelectedWallpaper(it) }
            // Setting true makes the combined collector hide both action buttons until a wallpaper
            // page is selected again.
            pageLockState.value = isNativeAdPage(position)
        }
    }

    /* ---------------- DEEPLINK ---------------- */

    private val showDeepLinkAdsOnBack by lazy {
        // Remote config flag read once on first use; shouldShowAdOnBack and showExitAd both rely
        // on it.
        AppConfig.getInstance().getBoolean("show_deep_link_ads_on_back")
    }
    /**
     * Missing extras or a null intent default to false.
     */
    private val isDeepLink by lazy { intent?.getBooleanExtra("extra_is_deep_link", false) ?: false }
    private val isBackLauncher by lazy { intent?.getBooleanExtra("extra_back_launcher", false) ?: false }

    /* ---------------- ACTIONS ---------------- */

    private fun applyWallpaper() {
        // Does nothing when the current page is an ad or not yet loaded.
        val currentWallpaper = getCurrentWallpaper() ?: return
        viewModel.applyWallpaper(currentWallpaper)
    }

    /* ---------------- MONETISATION ---------------- */

    private fun requestRewardedUnlock() {
        // The wallpaper is captured at request time, so the callback claims this item even if the
        // user swipes while the ad loads.
        val wallpaper = getCurrentWallpaper() ?: return

        // Chosen once and passed to both loadAd and showAd, so the shown ad uses the same format
        // as the loaded one.
        val reward = RewardHelper.factory.isRewardedInterstitial()
        // LOADING makes the loadState collector show the loading overlay, which also swallows
        // clicks until the state changes.
        viewModel.setLoadState(
            LoadState.LOADING
        )

        AdManagerProvider.getInstance().getRewardManager().trackScreen(getScreen())
        AdManagerProvider.getInstance().getRewardManager().loadAd(this, reward, object : AdLoadCallback {
            // Resetting to IDLE removes the overlay through the collector's else branch before the
            // error text is shown.
            override fun onError(error: String) {
                viewModel.setLoadState(
                    LoadState.IDLE
                )

                Toast.makeText(
                    this@WallpaperDetailActivity,
                    error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

            override fun onSuccess() {
                // The overlay is cleared before the ad is shown, so it is not left visible behind
                // or after the ad.
                viewModel.setLoadState(
                    LoadState.IDLE
                )

                AdManagerProvider.getInstance().getRewardManager().trackScreen(getScreen())
                AdManagerProvider.getInstance().getRewardManager().showAd(this@WallpaperDetailActivity,
                    reward
                    ,ApplyDialogCallback(
                    this@WallpaperDetailActivity,
                    wallpaper
                )
                )
            }

        })
    }

    /* ---------------- UI STATE ---------------- */

    private fun showLoadingView() {
        // While loading, the system bars are tinted with the overlay colour composited over the
        // preview background, so they match the dimmed screen.
        binding.loadingView.visibility = View.VISIBLE
        window?.apply {
            statusBarColor = ColorUtils.compositeColors(
                getColor(R.color.loading_overlay),
                getColor(R.color.preview_background)
            )
            // The navigation bar copies whatever colour was just set on the status bar.
            navigationBarColor = statusBarColor
        }
        progressAnimator.start()
    }

    private fun hideLoadingView() {
        progressAnimator.addUpdateListener { animator ->
            binding.progressItem.rotation = animator.animatedValue as Float
        }
        // Bars return to the plain preview background colour when the overlay is removed.
        binding.loadingView.visibility = View.GONE
        window?.apply {
            statusBarColor = getColor(R.color.preview_background)
            navigationBarColor = statusBarColor
        }
        progressAnimator.cancel()
    }

    /**
     * Shows exactly one of the two buttons, or neither while loading. INVISIBLE keeps their layout
     * space so nothing shifts. owned selects bottomLayout; otherwise titleText is restyled.
     * Example: owned=false and locked=true give titleText with the locked string, colour and
     * background, and bottomLayout hidden.
     */
    private fun updateActionButtons(
        owned: Boolean,
        locked: Boolean,
        isLoading: Boolean
    ) {
        if (isLoading) {
            binding.bottomLayout.visibility = View.INVISIBLE
            binding.titleText.visibility = View.INVISIBLE
        } else {
            val visibleView = when {
                owned -> {
                    binding.bottomLayout
                }
                else -> {
                    binding.titleText.apply {
                        setText(
                            if (locked)
                                R.string.apply_wallpaper_locked
                            else
                                R.string.apply_wallpaper
                        )

                        setTextColor(
                            getColor(
                                if (locked)
                                    R.color.apply_text_locked
                                else
                                    R.color.apply_text
                            )
                        )

                        setBackgroundResource(
                            if (locked)
                                R.drawable.bg_apply_locked
                            else
                                R.drawable.bg_apply
                        )
                    }
                    binding.titleText
                }
            }
            val allViews = listOf(
                binding.titleText,
                binding.bottomLayout,
            )

            allViews.forEach { btn ->
                btn.visibility =
                    if (btn == visibleView)
                        View.VISIBLE
                    else
                        View.INVISIBLE
            }
        }
    }

    /* ---------------- OBSERVERS ---------------- */

    private fun observeState() {
        // collectLatest drops a pending submitData when newer PagingData arrives.
        lifecycleScope.launch {
            viewModel.pagingData.collectLatest { data ->
                pagerAdapter.submitData(data)
            }
        }

        lifecycleScope.launch {
            viewModel.loadState.collectLatest { state ->
                when (state) {
                    LoadState.LOADING -> showLoadingView()
                    LoadState.SUCCESS -> {
                        // On SUCCESS the apply dialog gets the tryClaim result and three
                        // callbacks: exit with an optional interstitial, open the theme pack, and
                        // resetIfSuccess. The overlay is hidden only after the dialog is
                        // requested.
                        val isInter = AppConfig.getInstance().isInterShownAfterApply()
                        showApplyDialog(
                            ApplyType.WALLPAPER,
                            false,
                            viewModel.tryClaim(),
                            { showAdsIfNeeded(isInter) },
                            { showInterstitial() },
                            viewModel::resetIfSuccess
                        )
                        hideLoadingView()
                    }
                    // FAILED and every other state also hide the overlay, so it cannot stay stuck
                    // after an apply attempt ends.
                    LoadState.FAILED -> {
                        Toast.makeText(
                            this@WallpaperDetailActivity,
                            getString(R.string.apply_wallpaper_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                        hideLoadingView()
                    }
                    else -> {
                        hideLoadingView()
                    }
                }
            }
        }

        // combine emits only after all three flows have emitted. The triple keeps the first
        // element of the unlock state, the applied value as locked, and the ad-page flag.
        lifecycleScope.launch {
            combine(
                viewModel.unlockState,
                viewModel.appliedFlow,
                pageLockFlow
            ) { u,w, c ->
                Triple(u.first, w, c)
            }.collectLatest { (owned,locked, locked2) ->
                isOwned = owned
                isLocked = locked
                // On an ad page the buttons are hidden as if loading, whatever the owned and
                // locked values are.
                if (locked2) updateActionButtons(false, false, true)
                else updateActionButtons(owned, locked, false)
            }
        }

        binding.included.btnRetry.setOnClickListener {
            // retry re-runs only the failed paging load; the collector below then switches the
            // screen back to its loading look.
            pagerAdapter.retry()
        }

        lifecycleScope.launch {

            // The reporter is tagged with the screen name; markLoadStart and markLoadSuccess
            // bracket each refresh, and errors are reported through it.
            val crashReporter = ScreenErrorReporter(
                getScreen()
            )

            // Only the refresh state drives this screen; append and prepend states are ignored.
            pagerAdapter.loadStateFlow.collectLatest { state ->

                when (val refresh = state.refresh) {

                    /* ---------------- LOADING ---------------- */

                    is PagingLoadState.Loading -> {

                        crashReporter.markLoadStart()

                        // Show retry spinner
                        binding.retryProgressItem.visibility = View.VISIBLE
                        retryAnimator.start()

                        // Hide images
                        binding.viewPager.visibility = View.INVISIBLE
                        // Buttons are hidden during a refresh regardless of unlock state.
                        updateActionButtons(false, false, true)
                        previewView?.visibility = View.GONE

                        // Show error background
                        binding.errorContainer.visibility = View.VISIBLE

                        // Hide retry
                        binding.included.root.visibility = View.GONE
                    }

                    /* ---------------- SUCCESS ---------------- */

                    is PagingLoadState.NotLoading -> {

                        crashReporter.markLoadSuccess()

                        // Stop retry spinner
                        retryAnimator.cancel()

                        // Show images
                        binding.viewPager.visibility = View.VISIBLE
                        // The mirrored fields restore the buttons, because the combined collector
                        // may not emit again after the load finishes.
                        updateActionButtons(isOwned, isLocked, false)
                        previewView?.visibility = View.VISIBLE

                        // Hide error background
                        binding.errorContainer.visibility = View.GONE
                        viewModel.setWallpaperId(0L)

                        // Hide retry
                        binding.included.root.visibility = View.GONE
                    }

                    /* ---------------- ERROR ---------------- */

                    is PagingLoadState.Error -> {
                        // Each refresh outcome passes a different value to setWallpaperId: 0L on
                        // success, 500L when the host cannot be resolved, and 300L for any other
                        // error.
                        val throwable = refresh.error

                        // Log correct issue type
                        if (throwable is UnknownHostException) {
                            crashReporter.reportError(
                                context,
                                "load_failed_no_internet"
                            )
                            viewModel.setWallpaperId(500L)
                        } else {
                            crashReporter.reportError(
                                context,
                                "load_failed"
                            )
                            viewModel.setWallpaperId(300L)
                        }

                        // Hide retry spinner
                        binding.retryProgressItem.visibility = View.GONE
                        retryAnimator.start()

                        // Hide content
                        binding.viewPager.visibility = View.INVISIBLE
                        updateActionButtons(false, false, true)
                        previewView?.visibility = View.GONE

                        // Show error background
                        binding.errorContainer.visibility = View.VISIBLE

                        // Show retry
                        binding.included.root.visibility = View.VISIBLE
                        // The retry block becomes visible at alpha 0 and fades in after 300 ms.
                        // collectLatest cancels the delay if a new load state arrives first, so
                        // the fade is then skipped.
                        binding.included.root.alpha = 0f

                        delay(300)

                        // fade retry in
                        binding.included.root.animate()
                            .alpha(1f)
                            .start()
                    }
                }
            }
        }
    }
    /* ---------------- LIFECYCLE ---------------- */
    fun shouldShowAdOnBack() = showDeepLinkAdsOnBack && isDeepLink

    /**
     * The interstitial is requested only when enabled and the view model reports no download in
     * progress; exitToHome receives that decision.
     */
    private fun showAdsIfNeeded(isInterEnabled: Boolean) {
        val  shouldShowInter = isInterEnabled && !viewModel.isDownloading()
        exitToHome(shouldShowInter)
    }

    private fun showInterstitial() {
            openThemePackFromHome(2)

    }


    /**
     * Returns null for ad pages and for positions not present in the current snapshot.
     */
    private fun getCurrentWallpaper(): ContentItem.WallpaperItem? {
        val pos = binding.viewPager.currentItem
        return pagerAdapter.snapshot().items.getOrNull(pos) as? ContentItem.WallpaperItem
    }

    /**
     * This name tags analytics actions, reward manager tracking and the error reporter.
     */
    override fun getScreen() = "wallpaper_preview"

    /**
     * The back-launcher extra takes priority; otherwise openThemePack receives the deep-link
     * flags.
     */
    private fun showExitAd() {
            if (isBackLauncher) {
                backToLauncher()
            } else {
                openThemePack(
                    isDeepLink,
                    showDeepLinkAdsOnBack,
                    2,
                    false,
                    true
                )
            }

    }

    /**
     * Returns the activity itself; click handlers cast it back to Activity to read the launching
     * intent.
     */
    override fun getContext(): Context
        = this

    /**
     * Order matters: binding must exist before setupViews. bindClickListeners must run after
     * setupViews, because it reads previewView, which setupViews assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ViewPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupScreen()
        applySystemBarPadding(binding.root)
        setupStatusBar()
        setupViews()
        bindClickListeners()
        observeState()
    }

    private fun setupViews() {
        // When sharing is disabled the share button is hidden, previewView stays null, and
        // horizontal padding widens from 30/34 dp to 50/54 dp. bottomLayout takes its vertical
        // padding from titleText in both branches.
        val disableShareWallpaper =AppConfig.getInstance().getBoolean("disable_share_wallpaper")
        if (disableShareWallpaper) {
            previewView = null
            binding.btnShare.visibility = View.GONE
            binding.titleText.setPadding(dpToPxInt(50,this), binding.titleText.paddingTop, dpToPxInt(50,this), binding.titleText.paddingBottom)
            binding.bottomLayout.setPadding(dpToPxInt(54,this), binding.titleText.paddingTop, dpToPxInt(54,this), binding.titleText.paddingBottom)
        } else {
            previewView = binding.btnShare
            binding.titleText.setPadding(dpToPxInt(30,this), binding.titleText.paddingTop, dpToPxInt(30,this), binding.titleText.paddingBottom)
            binding.bottomLayout.setPadding(dpToPxInt(34,this), binding.titleText.paddingTop, dpToPxInt(34,this), binding.titleText.paddingBottom)
        }
        binding.viewPager.apply {
            // Keeps two pages on each side laid out, so scaled neighbours are already rendered
            // when they peek in.
            offscreenPageLimit = 2
            adapter = pagerAdapter
            // Removed again in onDestroy together with the page callback.
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
            registerOnPageChangeCallback(pageChangeCallback)
        }

        // Acts as an in-screen back button: it logs "back" and takes the same exit path as system
        // back.
        binding.tabLayout.setOnClickListener {
            logAction(this, getScreen(), "back")
            showExitAd()
        }

        // The callback is always enabled, so system back never finishes the activity directly and
        // always goes through showExitAd.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitAd()
            }
        })
    }


    private fun bindClickListeners() {
        // The share listener is attached only when sharing is enabled.
        previewView?.apply {
            setOnClickListener {
                trackClick(
                    "click",
                    "btn_share"
                )
                val position = binding.viewPager.currentItem
                val item = pagerAdapter.snapshot().items[position]
                // Only wallpaper pages are shared; taps on ad pages do nothing.
                if (item is ContentItem.WallpaperItem) {

                    val url = "https://www.wallpapers.example/wallpaper/share/${item.id}"
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        // The shared text is a URL built from the item's id.
                        putExtra(Intent.EXTRA_TEXT, url.toUri().toString())
                    }
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.share_wallpaper)
                        )
                    )

                    // Returning from the share chooser resumes this activity, so the next resume
                    // ad is skipped.
                    AdManagerProvider.getInstance().getResumeAdsManager().skipNextResumeAd()
                }
            }
        }


        binding.titleText.setOnClickListener {
            // Taps during a drag are ignored.
            if (binding.viewPager.scrollState == ViewPager2.SCROLL_STATE_DRAGGING) return@setOnClickListener
            if(AnalyticsCore.getInstance().isEnabled()){
                val activity = context as? Activity
                // In pick mode, with analytics enabled and the action "ACTION_PICK_WALLPAPER", the
                // current wallpaper's URL is returned as the result instead of applying. On a
                // non-wallpaper page the result data is null.
                if (activity != null && activity.intent.action == "ACTION_PICK_WALLPAPER") {
                        val resultIntent = Intent().apply {
                            data = getCurrentWallpaper()?.wallpaper?.url?.toUri()
                        }
                        setResult(RESULT_OK, resultIntent)
                        finish()
                        return@setOnClickListener
                    }
                }

            // A locked wallpaper only shows a toast; otherwise the apply is logged and sent to the
            // view model.
            if (isLocked) Toast.makeText(this@WallpaperDetailActivity, R.string.wallpaper_locked, Toast.LENGTH_SHORT).show()
            else {
                logAction(this@WallpaperDetailActivity, getScreen(), "apply")
                applyWallpaper()
            }
        }
        binding.bottomLayout.setOnClickListener {
            if (binding.viewPager.scrollState == ViewPager2.SCROLL_STATE_DRAGGING) return@setOnClickListener
            if(AnalyticsCore.getInstance().isEnabled()){
                val activity = context as? Activity
                if (activity != null && activity.intent.action == "ACTION_PICK_WALLPAPER") {
                    val resultIntent = Intent().apply {
                        data = getCurrentWallpaper()?.wallpaper?.url?.toUri()
                    }
                    setResult(RESULT_OK, resultIntent)
                    finish()
                    return@setOnClickListener
                }
            }
            // bottomLayout applies the same drag and pick checks as titleText, then starts the
            // rewarded unlock.
            logAction(this@WallpaperDetailActivity, getScreen(), "unlock_with_ads")

            // When the reward dialog is enabled, a dialog already registered under the tag is
            // reused, otherwise a new one is made whose watch-ad action loads the ad and dismisses
            // itself.
            if (isApplyRewardEnabled(applicationContext)) {
                var shouldShowAds: UnlockAdsFragment?  =
                    supportFragmentManager.findFragmentByTag("wallpaper_apply_dialog") as? UnlockAdsFragment
                if(shouldShowAds == null) {
                    shouldShowAds = UnlockAdsFragment()
                        .apply {
                            setOnWatchAd {
                                requestRewardedUnlock()
                                dismissSafely()
                            }
                        }
                }
                    shouldShowAds.showDialogSafely(supportFragmentManager, "wallpaper_apply_dialog")
            } else {
                // Without the dialog, the rewarded ad is requested immediately.
                requestRewardedUnlock()
            }
        }
        // Swallow clicks so they don't reach the views under the loading overlay
        binding.loadingView.setOnClickListener {  }
    }

    /* ---------------- DESTROY ---------------- */

    override fun onDestroy() {
        // Detaches the layout and page listeners and cancels both animators. Because the animators
        // are lazy, cancelling one that never ran creates it first.
        super.onDestroy()
        binding.viewPager.getViewTreeObserver()
            .removeOnGlobalLayoutListener(layoutListener)
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        progressAnimator.cancel()
        retryAnimator.cancel()
    }

    /**
     * Keeps the activity and the wallpaper captured at request time, so results apply to that item
     * rather than to the current page.
     */
    private class ApplyDialogCallback(
        private val activity: WallpaperDetailActivity, val wallpaper: ContentItem.WallpaperItem
        )
        :
        AdShowCallback {

        override fun onShow() {

            // The claim is recorded as soon as the ad shows, not when it is dismissed.
            activity.viewModel.setClaimed(wallpaper.id)
        }

        override fun onError(error: String) {
            Toast.makeText(
                activity,
                error,
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onDismiss() {
            // On dismiss, downloading is set to true, and the unlocked toast appears only if the
            // view model's unlocked ids now contain this wallpaper.
            activity.viewModel.setDownloading(true)
            if (activity.viewModel.unlockedIds.value.contains(wallpaper.id)) {
                Toast.makeText(
                    activity,
                    R.string.wallpaper_unlocked,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
