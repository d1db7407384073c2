/*
 * Shows one remote icon pack by id, lists its icons in a paged grid and lets the user apply the
 * pack, sometimes only after a rewarded ad. The id comes from the "extra_id" extra or, failing
 * that, from the last path segment of the intent's data. The view model's iconPackState and
 * iconPacks are combined into paging data and given to the adapter. The adapter's refresh load
 * state then switches the screen between progress, list and error views. An apply tap runs through
 * isApplyLocked, showAdThen and applyIcon into viewModel.saveIconPack, and the outcome comes back
 * through statusFlow, which restyles the button, shows the apply dialog and then calls
 * resetStatus.
 */
package com.lanrivio.ralvetra.icon_studio.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.insertHeaderItem
import androidx.recyclerview.widget.GridLayoutManager
import ads.nativecache.NativeCacheType
import app.ads.callback.AdManagerHolder
import app.ads.callback.BaseActivity
import app.ads.callback.NativeAdType
import com.lanrivio.ralvetra.view.IconTextBuilder
import com.lanrivio.ralvetra.view.applyButtonState
import com.lanrivio.ralvetra.view.applyDisabledStyle
import com.lanrivio.ralvetra.view.bindTextToLifecycle
import com.lanrivio.ralvetra.view.debounceClick
import com.lanrivio.ralvetra.view.nativeIconPreviewType
import com.lanrivio.ralvetra.view.setToolbarTitle
import com.lanrivio.ralvetra.view.setupBack
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import counter.ApplyCounter.ApplyType
import app.config2.NativeAdConfig
import app.config2.RewardHelper
import app.config2.ScreenErrorReporter
import app.config2.askApplyWithWallpaper
import app.config2.exitToHome
import app.config2.getIconPackPrefs
import app.config2.getWidgetPositions
import app.config2.isInterShownAfterApply
import app.config2.isInterShownWhenBack
import app.config2.isRewardIconPackAvailable
import app.config2.isRewardLimitReached
import app.config2.openThemePack
import app.config2.openThemePackFromHome
import app.config2.resetRewardCount
import app.config2.startIntent
import app.config2.styleThemeButton
import app.config2.trackEvent
import app.databinding.LottieListBinding
import app.ui.viewholder.getInstance
import app.wallpaper.util.isProUser
import com.lanrivio.ralvetra.view.canShowAdWithAction
import com.lanrivio.ralvetra.view.loadBottomNativeAd
import com.lanrivio.ralvetra.view.showNativeAd
import com.lanrivio.ralvetra.view.skipNextResumeAd
import com.lanrivio.ralvetra.view.btnRetry
import decoration.EdgeSpacing
import app.decoration2.GridSpacingItemDecoration
import app.iconpreview.RemotePreviewAdapter
import app.ui.items.ListItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import res.R
import app.reward.ApplyWithRewardDialog
import app.iconpreview.PreviewStatus
import app.iconpreview2.IconsRemotePreviewViewModel
import app.wallpaper.util.getGridSpanCount
import com.lanrivio.ralvetra.view.setGone
import com.lanrivio.ralvetra.view.setVisible
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.showApplyDialog
import java.net.UnknownHostException

/**
 * Adapter item taps come back through onIconClicked, which opens a new copy of this screen for the
 * tapped id.
 */
class IconRemotePreviewActivity : BaseActivity(), RemotePreviewAdapter.ItemIconClickListener {
    private lateinit var binding: LottieListBinding

    /**
     * The factory reads the id from the intent when the view model is first created, so it
     * resolves the id the same way onCreate does.
     */
    private val viewModel: IconsRemotePreviewViewModel by viewModels { createViewModelFactory() }
    /**
     * Lazy, so the adapter is built only on first use, which happens when onCreate assigns it to
     * the list; this activity is passed as both constructor arguments.
     */
    private val adapter by lazy {
        RemotePreviewAdapter(
            this,
            this
        )
    }
    /**
     * Set in onCreate by comparing the stored "reference_default_icon_id" with the resolved id; if
     * the pref is missing and no id was resolved, both sides are -1 and the flag becomes true.
     */
    private var isReferenceDefault: Boolean = false

    private var fromLauncher = false

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val app = applicationContext
        // Resolution order: the "extra_id" extra first, then the data URI's last segment parsed as
        // an Int, then -1; a URI ending in "/42" with no extra gives 42, and one ending in "/abc"
        // gives -1.
        val id = intent.getIntExtra(
            "extra_id",
            intent.data?.lastPathSegment?.toIntOrNull() ?: -1
        )
        return IconsRemotePreviewViewModel.ViewModelFactory(app, id)
    }

    override fun onRefresh() {}
    override fun getScreen() = "icon_pack_remote_preview"

    override fun getContext(): Context = this

    /**
     * Reads the "show_deep_link_ads_on_back" config flag once, on first access, and keeps that
     * value for the life of the activity.
     */
    private val showAdsOnBack by lazy { shouldShowDeepLinkAds() }
    private val isDeepLink: Boolean by lazy {
        intent?.getBooleanExtra("extra_is_deep_link", false) == true
    }

    /**
     * True only when the config flag is on and the screen was opened with "extra_is_deep_link".
     */
    fun shouldShowBackAds() = showAdsOnBack && isDeepLink

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromLauncher = intent.getBooleanExtra("extra_from_launcher", false)
        // Inflated against the decor view so layout params resolve, but not attached, since
        // setContentView attaches it on the next line.
        binding = LottieListBinding.inflate(layoutInflater, window.decorView as android.view.ViewGroup, false)
        setContentView(binding.root)

        loadBottomNativeAd()
        applySystemBarPadding(binding.root)

        trackImpression()
        // resetRewardCount runs before the isRewardLimitReached check below.
        resetRewardCount()

        if (isRewardIconPackAvailable() && !isRewardLimitReached()) {
            RewardHelper.forScreen(screen).startReward(this)
        }


        val id = intent.getIntExtra(
            "extra_id",
            intent.data?.lastPathSegment?.toIntOrNull() ?: -1
        )


        viewModel.loadIconPack(id)
        // Uses the id resolved just above, the same value the factory received.
        isReferenceDefault = getIconPackPrefs().getInt("reference_default_icon_id", -1) == id

        binding.topBar.setToolbarTitle(getString(R.string.icon_pack_preview))
        binding.topBar.ivBack.imageTintList = ColorStateList.valueOf(getColor(R.color.top_bar_icon))
        // When opened from the launcher the toolbar gets a null back handler; otherwise its back
        // button logs "back" and returns to the theme pack with the view model's back result.
        if (intent?.getBooleanExtra("extra_from_launcher", false) == true) {
            binding.topBar.setupBack(null)
        } else {
            binding.topBar.setupBack("") {
                trackEvent(screen, "back")
                openThemePack(isDeepLink, showAdsOnBack, 1, viewModel.getBackResult(), true)
            }
        }
        // This callback is enabled from the start, so every system back press goes to
        // openThemePack, whatever the launcher flag says.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                openThemePack(isDeepLink, showAdsOnBack, 1, viewModel.getBackResult(), true)
            }
        })
        binding.applyButton.bindTextToLifecycle(this)

        this.lifecycleScope.launch {
            // For each success outcome: the button shows "applied" and its click now only shows a
            // toast, the success animation plays and the apply dialog opens.
            viewModel.statusFlow.collectLatest {
                when (it) {
                    PreviewStatus.SUCCESS_APPLY, PreviewStatus.SUCCESS_SAVE, PreviewStatus.SUCCESS_SAVE_AND_APPLY, PreviewStatus.SUCCESS_DELETE -> {
                        binding.applyButton.applyButtonState(
                            this@IconRemotePreviewActivity,
                            R.string.btn_applied,
                            true
                        )
                        binding.applyButton.setOnClickListener {
                            Toast.makeText(
                                this@IconRemotePreviewActivity,
                                getString(R.string.icon_pack_applied),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        binding.successAnim.setVisible()
                        binding.successAnim.playAnimation()
                        // Read before the dialog opens, so onFinalAction uses the config value
                        // from the moment of success.
                        val interAfterApply = AppConfig.getInstance().isInterShownAfterApply
                        showApplyDialog(
                            ApplyType.ICON,
                            isDeepLink = true,
                            onFinalAction = {
                                exitToHome(interAfterApply && !viewModel.isUnlocked)
                            }, onDialogShown = { openThemePackFromHome(1) }
                        )
                        binding.applyButton.alpha = 0.6f

                        /**
                         * set preview visible sau khi apply
                         */
                        viewModel.setPreviewVisible(true)
                        // Called after every handled outcome, in this branch and in FAILED, so the
                        // handled value does not stay the current status.
                        viewModel.resetStatus()
                    }

                    PreviewStatus.FAILED -> {
                        binding.applyButton.applyButtonState(
                            this@IconRemotePreviewActivity,
                            R.string.btn_apply,
                            false
                        )
                        Toast.makeText(
                            this@IconRemotePreviewActivity,
                            R.string.apply_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                        viewModel.resetStatus()
                    }

                    else -> {}
                }
            }
        }

        // The event is logged before the guards, so a tap counts even when NativeAdConfig blocks
        // the request or the icon model has not loaded yet.
        binding.applyButton.setOnClickListener {
            val lockApply = isApplyLocked()
            trackEvent(screen, if (lockApply) "unlock_with_ads" else "apply")
            if (!NativeAdConfig.allowRequest()) return@setOnClickListener
            if (viewModel.iconModelFlow.value == null) return@setOnClickListener
            // If not locked, apply straight away. If locked and pro, a dialog offers either an ad
            // followed by apply, or apply directly. If locked and not pro, only the ad runs and
            // apply waits for a second tap, because showAdThen defaults to doNothing.
            if (!lockApply) {
                applyIcon()
            } else if (isPro()) {
                pushAction("open", "pro_dialog")
                ApplyWithRewardDialog.show(supportFragmentManager, {
                    showAdThen { applyIcon() }
                }, { applyIcon() })
            } else {
                showAdThen()
            }
        }

        // Type 4 shows the collapsible native ad, type 5 the small collapsible one; any other
        // value shows no native ad in this container.
        when (nativeIconPreviewType()) {
            4 -> showNativeAd(
                binding.nativeBannerContainer,
                NativeAdType.NATIVE_COLLAPSE,
                NativeCacheType.NativeAdStyle,
                styleThemeButton(
                    AdManagerHolder.getInstance()
                ), listOf(binding.contentPanel)
            )

            5 -> showNativeAd(
                binding.nativeBannerContainer,
                NativeAdType.NATIVE_COLLAPSE_SMALL,
                NativeCacheType.NativeAdStyle,
                styleThemeButton(
                    AdManagerHolder.getInstance()
                ), listOf(binding.contentPanel)
            )
        }

        binding.list.adapter = adapter

        val spanCount = getGridSpanCount(this)

        val layoutManager = GridLayoutManager(this, spanCount)
        // Icon items take one cell and every other item fills a whole row; with spanCount 4, a
        // header spans 4 and each icon spans 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.getItemAt(position)
                return if (item is ListItem.IconItem) 1 else spanCount
            }
        }
        binding.list.layoutManager = layoutManager

        val rvPadding =
            getWidgetPositions(spanCount)
        binding.list.addItemDecoration(
            GridSpacingItemDecoration(
                this,
                spanCount,
                2,
                edgePadding = rvPadding,
                edgeSpacing = EdgeSpacing.BalanceNativePadding()
            )
        )

        lifecycleScope.launch {
            // Rebuilt whenever either flow emits. Each insertHeaderItem puts its item at the
            // front, so the second insert lands above the first and the final order is pack item,
            // suggestion title, then icons; with no pack, the icons are shown without headers.
            combine(
                viewModel.iconPackState,
                viewModel.iconPacks
            ) { iconPackTitle, iconPack ->
                var displayData = iconPack
                // The selected pack is shown on top, followed by the title header
                if (iconPackTitle != null) {
                    displayData = iconPack.insertHeaderItem(item = ListItem.SuggestionTitleItem)
                    displayData = displayData.insertHeaderItem(item = iconPackTitle)
                }
                displayData
            }.collectLatest {
                adapter.submitData(it)
            }
        }

        val rotateAnimator = createRotateAnimator(binding.progressItem)

        lifecycleScope.launch {
            val errorReporter = ScreenErrorReporter(screen)
            // Only the refresh state is used; append and prepend states do not change these views.
            adapter.loadStateFlow.collectLatest { states ->
                when (val state = states.refresh) {
                    is LoadState.Loading -> {
                        // Re-enables error reporting for this screen, which the error branch may
                        // trigger after this load.
                        errorReporter.allowRetry()

                        binding.progressItem.isVisible = true
                        rotateAnimator.start()

                        binding.list.visibility = View.INVISIBLE
                        binding.applyButton.isVisible = false
                        binding.btnShare.isVisible = false

                        binding.errorContainer.isVisible = true
                        binding.section.root.isVisible = false
                    }

                    is LoadState.NotLoading -> {
                        errorReporter.reset()
                        rotateAnimator.cancel()

                        binding.list.visibility = View.VISIBLE
                        binding.applyButton.isVisible = true

                        binding.errorContainer.isVisible = false
                        // Runs on every NotLoading refresh, setting the collection id back to 0.
                        viewModel.setCollectionId(0L)
                    }

                    is LoadState.Error -> {
                        // A missing host is reported as the no-internet key; every other error is
                        // reported as a generic failure.
                        val errorMessage = when (state.error) {
                            is UnknownHostException -> "load_failed_no_internet"
                            else -> "load_failed"
                        }
                        errorReporter.reportError(getContext(), errorMessage)

                        binding.progressItem.isVisible = false
                        rotateAnimator.start()

                        binding.list.visibility = View.INVISIBLE
                        binding.applyButton.isVisible = false
                        binding.btnShare.isVisible = false

                        binding.errorContainer.isVisible = true
                        binding.section.root.isVisible = true
                        binding.section.root.alpha = 0f
                        // collectLatest cancels this block if a new load state arrives within 300
                        // ms, so the fade-in is skipped when a retry starts quickly.
                        delay(300)
                        binding.section.root.animate()
                            .alpha(1f)
                            .start()
                    }
                }
            }
        }.invokeOnCompletion {
            // Runs when the collector ends, such as when the lifecycle scope is cancelled, so the
            // rotate animator stops with it.
            rotateAnimator.cancel()
        }

        binding.section.btnRetry.setOnClickListener {
            // Uses the id captured in onCreate; fetchIconPack runs before adapter.refresh inside
            // the same coroutine, in that order.
            lifecycleScope.launch {
                viewModel.fetchIconPack(id)
                adapter.refresh()
            }
        }

        lifecycleScope.launch {
            // Each emitted error is only cleared here; nothing is shown to the user.
            viewModel.error.collectLatest {
                viewModel.clearError()
            }
        }
        lifecycleScope.launch {
            // Whenever suggestions change, the button is restyled, except when the preview is
            // visible, so the "applied" state is kept.
            viewModel.hasSuggestions.collectLatest {
                if (!viewModel.isPreviewVisible) {
                    updateApplyButton()
                }
            }
        }
        setupShareButton()
        setupApplyButton()
    }

    private fun updateApplyButton() {
        // Pro users never see the locked style, even when isApplyLocked is true.
        val isLocked = isApplyLocked() && !isPro()

        // Only the text and background change here; the click listener set in onCreate stays in
        // place.
        binding.applyButton.apply {
            text = if (isLocked) {
                IconTextBuilder.createIconText(this@IconRemotePreviewActivity)
            } else {
                getString(R.string.btn_apply)
            }

            setBackgroundResource(
                if (isLocked) R.drawable.bg_btn_unlock
                else R.drawable.bg_btn_apply
            )
        }
    }

    private fun isPro(): Boolean {
        return RewardHelper.isProUser()
    }

    private fun isApplyLocked(): Boolean {
        // Locked only when reward packs are available, the pack has suggestions and no ad has
        // unlocked it yet; after unlockByAds, the last term turns this false.
        return isRewardIconPackAvailable() && viewModel.hasSuggestions.value && !viewModel.isUnlockedByAd
    }

    private fun applyIcon() {
        // The button is disabled only after the user answers the wallpaper prompt; the save result
        // comes back through statusFlow.
        askApplyWithWallpaper(allowWallpaper = true, screen, viewModel.iconModelFlow.value) {
            setting ->
            binding.applyButton.applyDisabledStyle()
            viewModel.saveIconPack(true, setting, viewModel.iconModelFlow.value?.copy(0))
        }
    }


    /**
     * Runs at the end of onCreate. When the preview is visible, the click listener set earlier in
     * onCreate is replaced with one that only shows an "in use" toast.
     */
    private fun setupApplyButton() {
        if (viewModel.isPreviewVisible) {
            binding.applyButton.applyButtonState(this@IconRemotePreviewActivity, R.string.btn_applied, true)
            binding.applyButton.alpha = 0.6f
            binding.applyButton.setOnClickListener {
                Toast.makeText(
                    this@IconRemotePreviewActivity,
                    getString(R.string.icon_pack_in_use),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            updateApplyButton()
        }
    }

    private fun setupShareButton() {
        if (AppConfig.getInstance().getBoolean("hide_share_icon")) {
            // The "hide_share_icon" config flag removes the share button entirely, so no click
            // handler is bound.
            binding.btnShare.setGone()
        } else {
            bindShareClick()
        }
    }

    private fun bindShareClick() {
        binding.btnShare.debounceClick {
            onShareClick()
        }
    }

    private fun onShareClick() {
        pushAction("click", "btn_share")
        // Does nothing when no pack is selected. Otherwise it shares a text link built from the
        // pack id through a chooser, then calls skipNextResumeAd on the resume ads manager.
        val selected = viewModel.iconPackState.value
        if (selected != null) {
            val shareUrl = Uri.parse("https://app.example/icon/share/${selected.id}")
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareUrl.toString())
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share_via)))
            AdManagerProvider.getInstance().getResumeAdsManager().skipNextResumeAd()
        }
    }

    /**
     * After the reward callback, the view model is unlocked, the button restyled and then the
     * passed action run; the default action does nothing.
     */
    private fun showAdThen(doAfterRewarded: () -> Unit = ::doNothing) {
        RewardHelper
            .forScreen(screen)
            .requestReward(this) {
                viewModel.unlockByAds()
                updateApplyButton()
                doAfterRewarded.invoke()
            }
    }

    override fun onReset() {}

    /**
     * The new screen gets the tapped id and isItem as "extra_is_from_server"; it does not carry
     * the deep link or launcher extras.
     */
    override fun onIconClicked(id: Int, isItem: Boolean) {
        val intent = Intent(this, IconRemotePreviewActivity::class.java).apply {
            putExtra("extra_id", id)
            putExtra("extra_is_from_server", isItem)
        }

        // If interstitials after apply are on, this screen finishes after launching the new one.
        // The launch happens directly when interstitials on back are also on, and otherwise
        // through canShowAdWithAction. When interstitials after apply are off, startIntent
        // launches it instead.
        if (AppConfig.getInstance().isInterShownAfterApply) {
            if (AppConfig.getInstance().isInterShownWhenBack) {
                startActivity(intent)
                finish()
            } else {
                canShowAdWithAction {
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            startIntent(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any progress dialog left open by this screen's reward helper.
        RewardHelper.forScreen(screen).dismissProgressDialog()
    }

    companion object {

        private fun shouldShowDeepLinkAds(): Boolean {
            return AppConfig.getInstance().getBoolean("show_deep_link_ads_on_back")
        }

        private fun doNothing() {}
    }
}
