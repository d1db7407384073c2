/*
 * Shows one theme, passed in as JSON, across icon, widget and wallpaper tabs that share a single
 * apply button. The selected tab lives in the view model's selectedTab flow: the TabLayout
 * listener writes to it, and a collector mirrors it back into the TabLayout and swaps the
 * fragment. The button's look comes from combining the selected tab with the icon and wallpaper
 * state flows. A click reads the same states: locked goes through a reward request, not-applied
 * starts an apply, and idle or applied moves on to the next tab or leaves. When
 * wallpaperLoadingFlow emits true while resumed, a success animation plays and showRewardOrAd
 * decides whether to go home or reopen the theme pack.
 */
package com.lanrivio.ralvetra.theme_pack.apply

import ads.nativecache.NativeCacheType.NativeAdStyle
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ads.callback.AdManagerHolder
import app.ads.callback.BaseActivity
import app.ads.callback.NativeAdType
import app.config2.RewardHelper
import counter.ApplyCounter.ApplyType
import app.config2.exitToHome
import app.config2.isInterShownAfterApply
import app.config2.isRewardIconPackAvailable
import app.config2.isRewardLimitReached
import app.config2.openThemePackFromHome
import app.config2.resetRewardCount
import app.config2.sendButtonClick
import app.config2.styleThemeButton
import app.databinding.TabbedLayoutBinding
import app.ralvetra.wallpaper.ThemeApplyIconFragment
import app.ralvetra.wallpaper.WallpaperPreviewFragment
import app.wallpaper.util.createRotateAnimator
import app.wallpaper.util.showRewardOrAd
import app.wallpaper.util.factory
import app.wallpaper.util.requestReward
import app.ui.viewholder.instance
import com.lanrivio.ralvetra.view.setupScreen
import com.lanrivio.ralvetra.view.showView
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel.ApplyState
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel.ApplyTab
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel.ButtonState
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel.WidgetApplyItem
import com.lanrivio.ralvetra.theme_pack.apply.ThemeApplyViewModel.ViewModelFactory
import com.lanrivio.ralvetra.theme_pack.data.model.ThemeResponse
import com.lanrivio.ralvetra.view.nativeThemePreviewType
import com.lanrivio.ralvetra.view.setDebouncedClickListener
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import ads.provider.AppConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import resources.R
import androidx.activity.viewModels

class ThemeApplyActivity : BaseActivity() {
    /**
     * The factory runs the first time viewModel is read, which is the theme check in onCreate. A
     * missing extra or a Gson parse failure both leave theme null, and onCreate turns that into a
     * toast and finish.
     */
    private val viewModel by viewModels<ThemeApplyViewModel> {
        val theme = try {
            intent.getStringExtra("extra_theme_json")
                ?.let { Gson().fromJson(it, ThemeResponse::class.java) }
        } catch (e: Exception) {
            Log.e("ThemeApplyActivity", "parse theme: ", e)
            null
        }
        ViewModelFactory(
            applicationContext,
            theme,
            intent.getStringExtra("extra_theme_cate_name")
        )
    }

    override fun getScreen(): String = "theme_apply"

    override fun getContext(): Context = this

    private lateinit var binding: TabbedLayoutBinding
    private var loadingAnimator: ObjectAnimator? = null
    /**
     * Guards playSuccessAndFinish against running twice, because repeatOnLifecycle restarts
     * collection on every resume and wallpaperLoadingFlow may still be true.
     */
    private var successShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating against decorView gives the root its layout params without attaching it
        // (false); setContentView then attaches it.
        binding = TabbedLayoutBinding.inflate(layoutInflater, window.decorView as android.view.ViewGroup, false)
        setContentView(binding.root)
        setupScreen()
        applySystemBarPadding(binding.root)

        // Returns before any listeners or collectors are set up, so none of them run for a screen
        // without a theme.
        if (viewModel.theme == null) {
            Toast.makeText(this, R.string.theme_load_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Runs before the availability and limit check below, so that check sees the count after
        // the reset.
        resetRewardCount(this)

        if (isRewardIconPackAvailable(this) && !isRewardLimitReached(this)) {
            RewardHelper.factory.create(screen).startReward(this)
        }

        // setupTabs must run before observeSelectedTab, because the collector looks tabs up by
        // index with getTabAt and would find none otherwise.
        setupViews()
        observeSelectedTab()
        collectButtonState()
        startLoadingAnimation()
        observeSuccessState()
        loadBannerAd()
    }

    override fun onDestroy() {
        loadingAnimator?.cancel()
        super.onDestroy()
    }

    private fun setupViews() {
        binding.subtitleText.text = viewModel.theme?.localName
        binding.actions.setOnClickListener {
            sendButtonClick(screen, "back")
            finish()
        }

        binding.applyButton.setDebouncedClickListener { onApplyClicked() }
        setupTabs()
    }

    private fun setupTabs() {
        val titles = mapOf(
            ApplyTab.ICON to R.string.tab_icon,
            ApplyTab.WIDGET to R.string.tab_widget,
            ApplyTab.WALLPAPER to R.string.tab_wallpaper
        )

        // Tabs are added in ApplyTab.entries order, so tab position equals enum ordinal. Both the
        // listener (entries[position]) and observeSelectedTab (getTabAt(ordinal)) depend on this.
        // Passing false selects no tab here; the first selection comes from the flow collector.
        ApplyTab.entries.forEach { tab ->
            val tv = layoutInflater.inflate(
                R.layout.item_apply_tab,
                binding.tabLayout,
                false
            ) as TextView

            // getValue throws if an ApplyTab has no entry in titles, so each new tab value needs a
            // title.
            tv.setText(titles.getValue(tab))

            binding.tabLayout.addTab(
                binding.tabLayout.newTab()
                    .setCustomView(tv),
                false
            )
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.selectTab(ApplyTab.entries[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    private fun observeSelectedTab() {
        lifecycleScope.launch {
            viewModel.selectedTab.collectLatest { tab ->
                val tabItem = binding.tabLayout.getTabAt(tab.ordinal)
                // Calling select() on a tab that is already selected is skipped, so a tap the user
                // just made does not feed back into the listener again.
                if (tabItem?.isSelected != true) {
                    tabItem?.select()
                }

                val fragmentClass: Class<out Fragment> = when (tab) {
                    ApplyTab.ICON -> ThemeApplyIconFragment::class.java
                    ApplyTab.WIDGET -> ThemeApplyFragment::class.java
                    ApplyTab.WALLPAPER -> WallpaperPreviewFragment::class.java
                }
                val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

                // Only swap the fragment when the shown one is of another class.
                if (currentFragment?.javaClass != fragmentClass) {
                    // Replacing by class lets the FragmentManager create the fragment with null
                    // arguments. On first run currentFragment is null, so the fragment is always
                    // added. A restored fragment of the same class is kept.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragmentClass, null)
                        .commit()
                }
            }
        }
    }

    private fun collectButtonState() {
        lifecycleScope.launch {
            // combine emits only after all three flows have produced a value, then again whenever
            // any of them changes. On the widget tab, icon or wallpaper changes still emit, but
            // they map to the fixed Continue state.
            combine(
                viewModel.selectedTab,
                viewModel.iconButtonStateFlow,
                viewModel.wallpaperButtonStateFlow
            ) { tab, icon, wall ->
                // The widget tab has no apply state of its own.
                when (tab) {
                    ApplyTab.ICON -> icon
                    ApplyTab.WIDGET -> ButtonState(ApplyState.IDLE, R.string.button_continue)
                    ApplyTab.WALLPAPER -> wall
                }
            }.collectLatest(::renderApplyButton)
        }
    }

    private fun onApplyClicked() {
        // Reads the flows' current values at click time, using the same tab-to-state mapping that
        // the combine above uses for rendering.
        when (viewModel.selectedTab.value) {
            ApplyTab.ICON -> onApplyStateClick(
                ApplyTab.ICON,
                viewModel.iconButtonStateFlow.value,
                viewModel::unlockIcon,
                viewModel::applyIcon
            ) {
                // Reached for APPLIED or IDLE icon states, so an applied icon pack moves the user
                // on to the widget tab.
                sendButtonClick(screen, "continue")
                viewModel.selectTab(ApplyTab.WIDGET)
            }

            ApplyTab.WIDGET -> {
                sendButtonClick(screen, "continue")
                viewModel.selectTab(ApplyTab.WALLPAPER)
            }

            ApplyTab.WALLPAPER -> onApplyStateClick(
                ApplyTab.WALLPAPER,
                viewModel.wallpaperButtonStateFlow.value,
                viewModel::unlockWallpaper,
                viewModel::applyWallpaper
            ) {
                // The state is read again inside the callback. APPLIED shows a toast and keeps the
                // screen open, while IDLE finishes the activity.
                if (viewModel.wallpaperButtonStateFlow.value.state == ApplyState.APPLIED)
                    Toast.makeText(this, R.string.wallpaper_already_applied, Toast.LENGTH_SHORT).show()
                else
                    finish()
            }
        }
    }

    /**
     * Shared click handling for the icon and wallpaper tabs. The caller supplies the tab-specific
     * unlock and apply actions and what to do when the state is idle or applied.
     */
    private fun onApplyStateClick(
        tab: ApplyTab, state: ButtonState,
        unlock: () -> Unit, apply: () -> Unit, onIdle: () -> Unit
    ) {
        when (state.state) {
            ApplyState.LOCK -> {
                sendButtonClick(screen, "unlock_with_ads")
                // The tab is marked before the reward is requested. A successful reward then calls
                // setTabState, and closing the reward runs the unlock action.
                viewModel.setTabLocked(tab)
                RewardHelper.factory.create(screen).requestReward(this,
                    onSuccess = { viewModel.setTabState(tab) },
                    onClosed = { unlock() })
            }

            ApplyState.NOT_APPLY -> {
                sendButtonClick(screen, "apply")
                viewModel.requestApply(tab)
                apply()
            }

            ApplyState.APPLIED, ApplyState.IDLE -> onIdle()
            // APPLYING is ignored. renderApplyButton also disables the button in that state, so
            // this only covers a click that arrives before the render.
            ApplyState.APPLYING -> Unit
        }
    }

    private fun renderApplyButton(state: ButtonState) {
        val s = state.state
        val isLock = s == ApplyState.LOCK
        val isApplying = s == ApplyState.APPLYING
        // The applied style only appears on the wallpaper tab. An APPLIED icon state is drawn with
        // the default colour and background.
        val isApplied = s == ApplyState.APPLIED && viewModel.selectedTab.value == ApplyTab.WALLPAPER

        binding.applyButtonIcon.isVisible = isLock
        binding.applyButtonProgress.isVisible = isApplying
        // A locked state always shows the unlock text, whatever textRes holds.
        binding.titleText.setText(if (isLock) R.string.button_unlock else state.textRes)
        binding.titleText.setTextColor(
            ContextCompat.getColor(
                this,
                if (isApplied) R.color.apply_text_applied else R.color.apply_text_default
            )
        )

        binding.applyButton.setBackgroundResource(
            when {
                isApplied -> R.drawable.bg_apply_button_applied
                isLock -> R.drawable.bg_apply_button_locked
                else -> R.drawable.bg_apply_button
            }
        )

        binding.applyButton.isEnabled = !isApplying
        // Copied after setText so the accessibility label always matches the visible title.
        binding.applyButton.contentDescription = binding.titleText.text
    }

    private fun observeSuccessState() {
        lifecycleScope.launch {
            // Collects only while resumed, so the success sequence waits until the user returns to
            // the screen.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.wallpaperLoadingFlow.collectLatest { if (it) playSuccessAndFinish() }
            }
        }
    }

    private fun playSuccessAndFinish() {
        if (successShown || isFinishing || isDestroyed ) return
        successShown = true
        binding.successAnim.showView()
        binding.successAnim.playAnimation()
        // Read once, before the ad flow starts, so onFinish uses the config value from that
        // moment.
        val showAd = isInterShownAfterApply(AppConfig.getInstance())

        showRewardOrAd(
            ApplyType.THEME,
            false,
            viewModel.claimFirstRun(),
            onFinish = { viewModel.clearWallpaperLoading(); exitToHome(showAd && !viewModel.applied) },
            onResult = { viewModel.clearWallpaperLoading(); openThemePackFromHome(0) })
    }

    private fun startLoadingAnimation() {
        // One animator is created and then started or cancelled as iconLoadingFlow toggles.
        // invokeOnCompletion cancels it when lifecycleScope ends the collection, and onDestroy
        // cancels it as well.
        loadingAnimator = createRotateAnimator(this, binding.loadingView)
        lifecycleScope.launch {
            viewModel.iconLoadingFlow.collectLatest {
                binding.loadingOverlay.visibility = if (it) View.VISIBLE else View.GONE
                if (it) loadingAnimator?.start() else loadingAnimator?.cancel()
            }
        }.invokeOnCompletion { loadingAnimator?.cancel() }
    }

    private fun loadBannerAd() {
        // Only the two handled values load a banner. Any other value returns without loading one.
        val type = when (nativeThemePreviewType()) {
            4 -> NativeAdType.NATIVE_COLLAPSE
            5 -> NativeAdType.NATIVE_COLLAPSE_SMALL
            else -> return
        }
        val config = styleThemeButton(AdManagerHolder.instance)
        loadBanner(binding.bannerAdsContainer, type, NativeAdStyle, config, listOf(binding.applyButton))
    }

    /**
     * The per-widget version of onApplyStateClick, keyed by widgetId. APPLIED, IDLE and APPLYING
     * items are ignored, and no tab change happens.
     */
    fun onItemClicked(item: WidgetApplyItem) {
        when (item.applyState) {
            ApplyState.LOCK -> {
                sendButtonClick(screen, "unlock_with_ads")
                viewModel.setTabLocked(ApplyTab.WIDGET, item.widgetId)
                RewardHelper.factory.create(screen).requestReward(this,
                    onSuccess = { viewModel.setTabState(ApplyTab.WIDGET, item.widgetId) },
                    onClosed = { viewModel.unlockWidget(item.widgetId) })
            }

            ApplyState.NOT_APPLY -> {
                sendButtonClick(screen, "apply")
                viewModel.requestApply(ApplyTab.WIDGET, item.widgetId)
                viewModel.applyWidget(item.widgetId)
            }

            else -> Unit
        }
    }

    companion object {
        fun newIntent(context: Context, theme: ThemeResponse, cname: String?) = createIntent(context, theme, cname)

        /**
         * The theme is stored as Gson JSON under the same key the view model factory parses, so
         * both keys must stay in step. cateName may be null.
         */
        fun createIntent(context: Context, theme: ThemeResponse, cateName: String?) =
            Intent(context, ThemeApplyActivity::class.java).putExtra(
                "extra_theme_json",
                Gson().toJson(theme)
            ).putExtra("extra_theme_cate_name", cateName)
    }
}
