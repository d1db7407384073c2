/*
 * Shows one theme's preview as a paged grid, lets the user apply or share that theme, and sends
 * back navigation to openThemePack. The theme id comes from an intent extra or from the numeric
 * last path segment of the intent's data URI, and it is fixed when ThemePreviewViewModel is
 * created. onCreate sets up the layout, the list, the progress and error states, the share button
 * and the ads. List content flows from viewModel.previewItems into the paging adapter, while
 * viewModel.itemCount rebuilds the grid spacing. A combined flow of the adapter's load state and
 * the view model's loading flag decides which of the progress, list and error views are shown.
 */
package com.lanrivio.ralvetra.theme_pack.activity

import gallery.tabs.ThemePreviewListAdapter
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import adlayout.NativeAdStyle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.wallpaper.util.createRotateAnimator
import app.ads.callback.BaseActivity
import baseads.NativeAdTheme
import app.ads.callback.NativeAdType
import com.lanrivio.ralvetra.icon_studio.data.IconRepository
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyActivity
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyTracker
import com.lanrivio.ralvetra.theme_pack.data.model.ThemePreviewItem
import com.lanrivio.ralvetra.view.nativeThemePreviewType
import com.lanrivio.ralvetra.view.setSafeClickListener
import com.lanrivio.ralvetra.view.activateAds
import com.lanrivio.ralvetra.view.applySystemBarPadding
import com.lanrivio.ralvetra.view.loadBannerAds
import com.lanrivio.ralvetra.view.showBackInter
import com.lanrivio.ralvetra.view.skipNextResumeAd
import com.lanrivio.ralvetra.view.trackClick
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import app.databinding.LottieRecyclerBinding
import app.decoration2.GridSpacingItemDecoration
import app.decoration2.BalanceNativePadding
import app.wallpaper.util.getColumnCount
import com.lanrivio.ralvetra.view.hide
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import res.R
import app.config2.ScreenErrorReporter
import app.wallpaper.util.dpToPxInt
import app.config2.getWidgetPositions
import app.config2.isInterShownAfterApply
import app.config2.isInterShownWhenBack
import app.config2.openThemePack
import app.config2.sendButtonClick
import app.config2.startIntentSafely
import app.config2.styleThemeButton
import app.theme2.ThemePreviewViewModel

class ThemePreviewActivity : BaseActivity() {
    private lateinit var binding: LottieRecyclerBinding

    /**
     * Lazy, so the repository is fetched from the application context only when createViewModel
     * first reads it.
     */
    private val jalroVikStore: IconRepository by lazy {
        IconRepository.getIconRepository(applicationContext)
    }

    /**
     * viewModels keeps the instance in this activity's ViewModelStore, so createViewModel runs
     * only when no instance exists yet, and a recreated activity keeps the theme id it resolved
     * the first time.
     */
    private val viewModel: ThemePreviewViewModel by viewModels { createViewModelFactory() }
    private val themeAdapter = ThemePreviewListAdapter { pos, isPreview ->
        openPreview(pos, isPreview)
    }
    /**
     * Kept so each itemCount emission can remove the old decoration before adding a new one;
     * without the removal, spacing from each decoration would add up.
     */
    private var itemDecoration: GridSpacingItemDecoration? = null

    /**
     * Both flags are read once, on first access; hasBackAds is true only when the remote flag and
     * the intent extra are both true.
     */
    private val showDeepLinkAds: Boolean by lazy { readShowDeepLinkAds() }
    private val isDeepLink: Boolean by lazy { readDeepLinkExtra() }

    fun hasBackAds(): Boolean {
        return showDeepLinkAds && isDeepLink
    }

    override fun getContext(): Context = this

    override fun getScreen(): String {
        return "theme_preview"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LottieRecyclerBinding.inflate(layoutInflater, window.decorView as ViewGroup, false)
        setContentView(binding.root)
        activateAds()
        binding.root.applySystemBarPadding()
        setupList()
        setupProgress()
        setupShare()
        loadBannerAds()
        binding.btnBack.setOnClickListener {
            onBackClick(it)
        }

        // The callback is always enabled, so system back never takes the default finish path here
        // and follows the same route as the back button, without sending the click event.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showBannerAds(showDeepLinkAds, isDeepLink)
            }
        })
        // Only values 4 and 5 render a collapsible native ad, laid out relative to the apply
        // button; any other value renders no native ad, while loadBannerAds has still run.
        when (nativeThemePreviewType()) {
            NATIVE_TYPE_COLLAPSE -> {
                renderAds(
                    binding.bannerAdsContainer,
                    NativeAdType.NATIVE_COLLAPSE,
                    NativeAdStyle.CoverSmall,
                    styleThemeButton(NativeAdTheme.current()),
                    nativeRefLayouts = listOf(binding.apply)
                )
            }
            NATIVE_TYPE_COLLAPSE_SMALL -> {
                renderAds(
                    binding.bannerAdsContainer,
                    NativeAdType.NATIVE_COLLAPSE_SMALL,
                    NativeAdStyle.CoverSmall,
                    styleThemeButton(NativeAdTheme.current()),
                    nativeRefLayouts = listOf(binding.apply)
                )
            }
        }
    }

    private fun readDeepLinkExtra(): Boolean {
        // The safe call makes the result nullable, and "== true" turns a null intent into false.
        return intent?.getBooleanExtra("extra_is_deep_link", false) == true
    }

    private fun readShowDeepLinkAds(): Boolean {
        return AppConfig.getInstance().getBoolean("show_deep_link_ads_on_back")
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory = viewModelFactory {
        initializer { createViewModel(this) }
    }

    /**
     * The extra wins whenever it is not -1; otherwise the URI's last segment is parsed. For
     * example, a last segment of "42" gives 42, while "abc" or no data leaves -1, which is passed
     * on to the view model as is.
     */
    private fun createViewModel(initializerScope: CreationExtras): ThemePreviewViewModel {
        // get theme id
        var themeId = -1
        var themeIdFromExtra = intent.getIntExtra("extra_theme_id", -1)
        if (themeIdFromExtra != -1) {
            themeId = themeIdFromExtra
        } else {
            val uri = intent.data
            uri?.let {
                it.lastPathSegment?.let { pathId ->
                    val pathIdInt = pathId.toIntOrNull()
                    pathIdInt?.let { p ->
                        themeId = p
                    }
                }
            }
        }

        return ThemePreviewViewModel(applicationContext, themeId, iconRepository = jalroVikStore)
    }

    private fun setupList() {
        val spanCount = getColumnCount(this)
        binding.recyclerView.adapter = themeAdapter
        val manager = GridLayoutManager(this, spanCount)
        // Items whose view type matches ThemeSuggest take one column, and every other type fills
        // the whole row; with 3 columns, suggestions sit three to a row and other rows span all 3.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (themeAdapter.getItemViewType(position)) {
                    ThemePreviewItem.ThemeSuggest().type -> 1
                    else -> spanCount
                }
            }
        }
        binding.recyclerView.layoutManager = manager

        lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when newer PagingData arrives.
            viewModel.previewItems.collectLatest(themeAdapter::submitData)
        }

        lifecycleScope.launch {
            // The decoration takes the total item count when it is built, so each new count builds
            // a new one, with 6dp item spacing and a 16dp top margin on the header.
            viewModel.itemCount.collectLatest { count ->
                itemDecoration?.let {
                    binding.recyclerView.removeItemDecoration(it)
                }
                itemDecoration = GridSpacingItemDecoration(
                    this@ThemePreviewActivity,
                    spanCount,
                    count,
                    widgetPositions = getWidgetPositions(spanCount),
                    spacingPadding = BalanceNativePadding.Fixed(6.dpToPxInt(this@ThemePreviewActivity)),
                    headerMarginTop = 16.dpToPxInt(this@ThemePreviewActivity)
                )
                itemDecoration?.apply {
                    binding.recyclerView.addItemDecoration(this)
                }
            }
        }

        binding.apply.setSafeClickListener {
            onApplyClick(it)
        }
    }

    private fun onApplyClick(view: View) {
        applyTheme()
    }

    private fun onBackClick(view: View) {
        sendButtonClick(getScreen(), "back")
        showBannerAds(showDeepLinkAds, isDeepLink)
    }

    private fun applyTheme() {
        // Nothing happens until the view model holds a theme; tracking is sent before the apply
        // screen starts.
        val item = viewModel.theme.value ?: return
        sendButtonClick(getScreen(), "apply")
        val cateName = intent?.getStringExtra("extra_theme_cate_name")
        ThemeApplyTracker.track(context = this, theme = item, cname = cateName)
        startActivity(
            ThemeApplyActivity.newIntent(
                context = this,
                theme = item,
                cname = cateName
            )
        )
    }

    private fun setupProgress() {
        binding.layoutError.btnRetry.setOnClickListener {
            onRetryClick()
        }
        // Started at once, so the spinner runs before the first load-state emission.
        val animator = createRotateAnimator(this, binding.progressItem)
        animator.start()
        // Used as the completion handler below, so the animator stops when the collecting
        // coroutine ends, for example when lifecycleScope is cancelled; the throwable is ignored.
        fun cancelProgress(th: Throwable?) {
            animator.cancel()
        }
        lifecycleScope.launch {
            val error = ScreenErrorReporter(getScreen())
            // viewModel.loading overrides any paging state. theme.value is read only when one of
            // the two flows emits, so a theme that arrives later is seen only at the next
            // emission.
            combine(themeAdapter.loadStateFlow, viewModel.loading) { states, isLoading ->
                return@combine when {
                    isLoading -> LoadState.Loading
                    // a finished refresh without a theme counts as a network failure
                    states.refresh is LoadState.NotLoading && viewModel.theme.value == null
                        -> LoadState.Error(UnknownHostException())
                    else -> states.refresh
                }
            }.collectLatest { event ->
                when (event) {
                    is LoadState.Loading -> {
                        error.allowRetry()
                        binding.progressItem.visibility = View.VISIBLE
                        animator.start()
                        binding.recyclerView.visibility = View.INVISIBLE
                        binding.apply.visibility = View.INVISIBLE
                        binding.noItemContainer.visibility = View.VISIBLE
                        binding.layoutError.root.visibility = View.GONE
                    }
                    is LoadState.NotLoading -> {
                        error.reset()
                        animator.cancel()
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.apply.visibility = View.VISIBLE
                        binding.noItemContainer.visibility = View.GONE
                        // Passes 0 on success; the error branch passes 500 for
                        // UnknownHostException and 300 for any other error.
                        viewModel.setPageKey(0L)
                    }
                    is LoadState.Error -> {
                        // This branch also catches the UnknownHostException made above when a
                        // refresh ends without a theme.
                        if (event.error is UnknownHostException) {
                            error.reportError(this@ThemePreviewActivity, "load_failed_no_internet")
                            viewModel.setPageKey(500L)
                        } else {
                            error.reportError(this@ThemePreviewActivity, "load_failed")
                            viewModel.setPageKey(300L)
                        }
                        binding.progressItem.visibility = View.GONE
                        animator.start()
                        binding.recyclerView.visibility = View.INVISIBLE
                        binding.apply.visibility = View.INVISIBLE
                        binding.noItemContainer.visibility = View.VISIBLE
                        // The error layout becomes visible but fully transparent, waits 300 ms,
                        // then fades in. Because of collectLatest, a new event within those 300 ms
                        // cancels the fade.
                        with(binding.layoutError.root) {
                            visibility = View.VISIBLE
                            alpha = 0f
                            delay(300)
                        }
                        binding.layoutError.root.animate().alpha(1f).start()
                    }
                }
            }
        }.invokeOnCompletion(::cancelProgress)
    }

    private fun onRetryClick() {
        // Both reload: the view model reloads the preview, and retry re-runs only paging loads
        // that failed.
        viewModel.loadPreview()
        themeAdapter.retry()
    }

    private fun setupShare() {
        // When the remote flag is true, the button is hidden and gets no listener.
        val hideShare = AppConfig.getInstance().getBoolean("hide_share_theme")
        if (hideShare) {
            binding.btnShare.hide()
        } else {
            binding.btnShare.setSafeClickListener {
                onShareClick(it)
            }
        }
    }

    private fun onShareClick(view: View) {
        trackClick("click", "btn_share")
        // Tracking is sent even when no theme is loaded; the share only goes ahead with a theme.
        // The shared text is a link that ends in the theme's id.
        viewModel.theme.value?.let {
            val identifier = it.id
            val url = Uri.parse("https://www.sharelink.example/theme/share/$identifier")
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, url.toString())
            }

            val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_theme))
            startActivity(shareIntent)
            // Called after the chooser starts, asking the resume-ad manager to skip its next ad,
            // which covers the return from the chooser.
            AdManagerProvider.getInstance().getResumeAdsManager().skipNextResumeAd()
        }
    }

    private fun showBannerAds(showDeepLinkAds: Boolean, isDeepLink: Boolean) {
        // Passes the deep-link flags, 0, whether the view model has loaded, and true to
        // openThemePack, which decides what back does.
        openThemePack(this, isDeepLink, showDeepLinkAds, 0, viewModel.isLoaded(), true)
    }

    private fun openPreview(pos: Int, isPreviewImg: Boolean) {
        // Starts another instance of this activity, with the adapter position stored as
        // extra_theme_id for createViewModel to read.
        val intent = Intent(this, ThemePreviewActivity::class.java)
        intent.putExtra("extra_theme_id", pos)

        // There are three paths. If both flags are true, the new screen starts and this one
        // finishes at once. If the after-apply flag is true but the when-back flag is false, the
        // back interstitial runs and then startPreview. If the after-apply flag is false,
        // startIntentSafely launches the screen and this one stays open.
        if (isInterShownAfterApply(AppConfig.getInstance())) {
            if (isInterShownWhenBack(AppConfig.getInstance())) {
                startActivity(intent)
                finish()
            } else {
                showBackInter {
                    startPreview(intent)
                }
            }
        } else {
            startIntentSafely(this, this, intent)
        }
    }

    private fun startPreview(intent: Intent) {
        startActivity(intent)
        finish()
    }

    /**
     * Compared against nativeThemePreviewType() in onCreate to choose the collapsible native ad
     * variant.
     */
    companion object {
        private const val NATIVE_TYPE_COLLAPSE = 4
        private const val NATIVE_TYPE_COLLAPSE_SMALL = 5
    }
}
