/*
 * Runs a multi-page onboarding pager from a StartPageUiConfig that a subclass supplies.
 * Native-full pages whose ads are turned off are removed from that config before use. As pages
 * change, it shows native ads in four ad frames, swaps the bottom controls, and sends swipe, click
 * and impression events. On the last page it launches the next screen, either directly or after an
 * action page or an ad load. onCreate fixes the setup order, but the pager adapter and the dot
 * indicator are only created on the first window-inset dispatch. The page-change callback, the
 * once-only ad-load guards and lastPosition are shared state across the page handlers.
 */
package app.onboarding3

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.LocaleAware
import com.hk.draberex.ads.provider.common.applySavedLanguage
import com.hk.draberex.ads.provider.common.incrementStartPageCount
import com.hk.draberex.startpage.startpage.LoadActionPageActivity
import app.ads.callback.AdLoadWithTimeout
import app.ads.callback.AdManagerHolder
import app.analytics3.ScreenTracker
import app.analytics4.EventFactory
import app.banner.AdSize2
import app.banner.BannerConfig
import app.banner.Visibility
import app.databinding.ActivityOnboardingBinding
import app.intro.IntroAdapter
import app.intro.IntroItem
import app.onboarding.release
import app.onboarding2.SlideType
import app.onboarding2.StartPageUiConfig
import app.pager.transform.FadeZoomPageTransformer
import app.pager.transform.ScalePageTransformer
import com.pritebex.fastlauncher.R.color as ColorRes
import com.pritebex.fastlauncher.R.string as StringRes
import app.style.ViewStyles
import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.getNativeRatio
import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Subclasses provide the page config, the per-page and full-screen ad switches and the banner
 * configs. This class owns the layout, the ad-cache lifecycle and the navigation.
 */
abstract class OnboardingActivity : AppCompatActivity(), ScreenTracker {

    /**
     * Inflated in onCreate before any helper runs, and every view access goes through it, so no
     * helper may be called earlier.
     */
    private lateinit var binding: ActivityOnboardingBinding
    /**
     * Built on the first getPageState call, which happens in applyStatusBarStyle during onCreate.
     * The subclass's createPageState therefore runs after super.onCreate and after the locale is
     * applied.
     */
    private val viewModel: StartPageUiConfig by lazy { createFilteredState() }


    /**
     * Set in setupInsetsAndPadding and reused in several places: the pager bottom margin on intro
     * pages, the next-button bottom margin, the skip-button offsets, and the ad padding when
     * useHalfPaddingAds is on.
     */
    private var bottomMargin: Int = 0
    /**
     * Remote value compared in onGetStarted. 2 opens a separate loading activity, 1 shows the
     * in-layout action page, and any other value (default 0) waits for ads behind the loading
     * view.
     */
    private var loadStyle: Long = 0
    /**
     * Remote flag; even when true, the skip button is only shown on non-intro pages.
     */
    private var showSkipButton: Boolean = false

    /**
     * True gives the system-bar bottom inset to the ad frame's bottom margin; false gives it to
     * the next button's bottom margin instead.
     */
    abstract fun shouldApplyBottomInset(): Boolean

    /**
     * Wraps every move to the next screen except load style 2. The default runs it at once; an
     * override that never invokes onNextAction leaves the activity on the last page.
     */
    open fun runNextAction(onNextAction: () -> Unit) {
        onNextAction()
    }

    /**
     * Guards loadFullscreenAds so its loads start at most once per activity instance.
     */
    private var fullAdsShown = false
    /**
     * Guards loadAdsForPage so the third, fourth and third-full loads start only on the first
     * selection of startPosition.
     */
    private var pageAdsShown = false
    /**
     * Saved language applied in onCreate; while null, getResources returns the resources
     * untouched.
     */
    private var locale: Locale? = null

    /**
     * Returns the activity itself, which is the context the analytics events are sent with.
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * On every call, compares the configuration's first locale with the saved one and, when they
     * differ, rewrites that configuration in place. Strings resolved later then follow the saved
     * language.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val locale = locale
        // The isEmpty check keeps locales[0] from being read on an empty list.
        if (locale != null && !res.configuration.locales.isEmpty && res.configuration.locales[0] != locale) {
            val displayMetrics: DisplayMetrics = res.displayMetrics
            val conf: Configuration = res.configuration
            conf.setLocale(locale)
            res.updateConfiguration(conf, displayMetrics)
        }
        return res
    }

    /**
     * Registered in setupPageTransformer and unregistered in onDestroy. It keeps its own last page
     * and last scroll state so that only user swipes are logged.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        private var currentPage = 0
        // Starts at -1, so nothing is logged until a drag or idle state has been seen.
        private var scrollState = -1
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // SETTLING is ignored, so a settle after a drag still reads as DRAGGING on selection.
            // Programmatic moves start from IDLE and are therefore not logged as swipes.
            if (state == ViewPager2.SCROLL_STATE_IDLE || state == ViewPager2.SCROLL_STATE_DRAGGING) {
                scrollState = state
            }
        }

        // Order matters here: lazy ad loading first, then the page UI refresh, then the swipe log.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            loadAdsForPage(position)
            showPage(position)

            AdLogger.logDebug(
                TAG,
                "onPageSelected: $position $currentPage $scrollState"
            )
            // Logs only forward drags, attributed to the page being left. For items [Intro, Intro,
            // NativeFull], dragging from 1 to 2 logs index 2; leaving the native-full page gives
            // -1 and is skipped.
            if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                if (currentPage < position) {
                    val adIndex = getAdjustedPosition(currentPage)
                    if (adIndex != -1) {
                        val swipeEvent = EventFactory
                            .actionEvent()
                            .setActionType("view")
                            .setActionScreen("${getPageState().eventTrackingConfig.screenPrefix}$adIndex")
                            .setActionName("swipe_${getPageState().eventTrackingConfig.screenPrefix}$adIndex")
                        swipeEvent.send(getContext())
                    }
                }
            }
            // Updated after the comparison above, so the check always uses the previous page.
            currentPage = position
        }
    }

    /**
     * The locale is applied before inflation so the views pick up the saved language. The language
     * caches are released before the ad frames are bound. The content view is set before the inset
     * listener and pager setup, and restoreState runs once the pager, the listener and the ad
     * frames exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val app = application
        // Only an application implementing LocaleAware that allows changes gets the saved language
        // applied.
        if (app is LocaleAware && app.isLocaleChangeable()) {
            locale = applySavedLanguage(this)
        }
        AdLogger.logDebug(TAG, "updated language")

        // A missing remote value gives 0, which selects the ad-waiting branch of onGetStarted.
        loadStyle = AppConfig.getInstance().getLong(REMOTE_KEY_LOAD_STYLE, 0)
        showSkipButton = AppConfig.getInstance().getBoolean(REMOTE_KEY_SHOW_SKIP_BUTTON)

        binding = ActivityOnboardingBinding.inflate(layoutInflater, null, false)

        applyStatusBarStyle()

        loadLanguageAds()

        setContentView(binding.root)

        // Full-screen ad 1 and 2 (or the third-page native) start loading immediately, ahead of
        // the pages that show them.
        loadFullscreenAds()

        setupInsetsAndPadding()

        setupPageTransformer()

        setupClickListeners()

        // Binds cached natives into all four frames now; showPage only toggles which frame is
        // visible.
        setupAdFrames()

        showPageFeatureFlags()

        setupNextButton()

        restoreState(savedInstanceState)

        registerBackHandler()

        AdManagerProvider.getInstance().getNativeFull().onResume(this)
    }

    /**
     * Releases every native cache key this screen uses. That covers the four page keys, each
     * NativeFull key still in the filtered items, the second-language key and the native-full
     * manager. The start-interstitial manager is released only when interstitials are enabled.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdManagerProvider.getInstance().getCacheNative(KEY_NATIVE).release()
        AdManagerProvider.getInstance().getCacheNative(KEY_NATIVE_SECOND).release()
        AdManagerProvider.getInstance().getCacheNative(KEY_THREE_NATIVE).release()
        AdManagerProvider.getInstance().getCacheNative(KEY_FOUR_NATIVE).release()
        releaseAdPages()
        AdManagerProvider.getInstance().getCacheNative(KEY_LANGUAGE_SECOND).release()
        AdManagerProvider.getInstance().getNativeFull().release()
        if (isInterstitialEnabled()) {
            AdManagerProvider.getInstance().getStartInterLoadManager().release()
        }
        // Detaches the callback and indicator from the pager so neither fires into a destroyed
        // activity.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        binding.indicator.detach()
    }

    /**
     * Called once, through the lazy viewModel; its items define page order for the pager,
     * indicator, tracking and ad release.
     */
    abstract fun createPageState(): StartPageUiConfig

    /**
     * Drops NativeFull items whose ad is switched off and keeps every other item in order. For
     * example, [Intro, NativeFull(start_page_full_2), Intro] with full ad 2 off becomes [Intro,
     * Intro].
     */
    private fun createFilteredState(): StartPageUiConfig {
        val state = createPageState()
        val filteredItems = state.items.filter {
            it !is IntroItem.NativeFull || isAdEnabledFor(it.key)
        }
        return state.copy(items = filteredItems)
    }

    /**
     * The three full-ad keys map to the subclass switches. Any other key, null included, falls
     * back to the global native-full remote check.
     */
    private fun isAdEnabledFor(key: String?): Boolean {
        return when (key) {
            KEY_FULL_AD_1 -> isFullAd1Enabled()
            KEY_FULL_AD_2 -> isFullAd2Enabled()
            KEY_FULL_AD_3 -> isFullAd3Enabled()
            else -> DisplayUtils.isNativeFullEnabled(AppConfig.getInstance())
        }
    }

    /**
     * Pager position whose first selection starts the deferred loads in loadAdsForPage; by default
     * the second page.
     */
    open val startPosition: Int = 1

    /**
     * Each page-ad switch decides whether its frame gets a banner in setupAdFrames. It also
     * decides whether showPage reveals that frame, which happens when the current Intro's
     * positionIndex equals the switch's ordinal minus one (first is 0, fourth is 3).
     */
    abstract fun isFirstPageAdEnabled(): Boolean

    abstract fun isSecondPageAdEnabled(): Boolean

    abstract fun isThirdPageAdEnabled(): Boolean

    abstract fun isFourthPageAdEnabled(): Boolean

    /**
     * The full-ad switches decide both whether matching NativeFull pages stay in the list and
     * whether their caches are preloaded.
     */
    abstract fun isFullAd1Enabled(): Boolean

    abstract fun isFullAd2Enabled(): Boolean

    abstract fun isFullAd3Enabled(): Boolean

    /**
     * Gates the action-page/ad-wait flow and the use of runNextAction in onGetStarted, and the
     * release of the start-interstitial manager in onDestroy.
     */
    abstract fun isInterstitialEnabled(): Boolean

    /**
     * A null config from any of these getters makes setupAdFrames fall back to AdManagerHolder's
     * native config.
     */
    abstract fun getFirstAdConfig(): BannerConfig?

    abstract fun getSecondAdConfig(): BannerConfig?

    abstract fun getThirdAdConfig(): BannerConfig?

    open fun getFourthAdConfig(): BannerConfig? = AdManagerHolder.getNativeConfig()

    /**
     * Defers the later pages' ads until the user reaches startPosition. The third-page native may
     * already have been requested by loadFullscreenAds when full ad 2 is off.
     */
    private fun loadAdsForPage(position: Int) {
        if (pageAdsShown) return
        if (position != startPosition) return
        pageAdsShown = true
        if (isThirdPageAdEnabled()) {
            AdManagerProvider.getInstance().getCacheNative(KEY_THREE_NATIVE)
                .load { onStartPageThreeShown() }
        }
        if (isFourthPageAdEnabled()) {
            AdManagerProvider.getInstance().getCacheNative(KEY_FOUR_NATIVE)
                .load { onStartPageFourShown() }
        }

        if (isFullAd3Enabled()) {
            AdManagerProvider.getInstance().getCacheNative(KEY_FULL_AD_3)
                .load { onStartPageFullThreeShown() }
        }
    }

    /**
     * Full ad 1 loads when enabled. The second request is exclusive: full ad 2 when enabled,
     * otherwise the third-page native.
     */
    private fun loadFullscreenAds() {
        if (fullAdsShown) return
        fullAdsShown = true

        if (isFullAd1Enabled()) {
            AdManagerProvider.getInstance().getCacheNative(KEY_FULL_AD_1)
                .load { onStartPageFull1Shown() }
        }

        if (isFullAd2Enabled()) {
            AdManagerProvider.getInstance().getCacheNative(KEY_FULL_AD_2)
                .load { onStartPageFull2Shown() }
        } else if (isThirdPageAdEnabled()) {
            AdManagerProvider.getInstance().getCacheNative(KEY_THREE_NATIVE)
                .load { onStartPageThreeLoaded() }
        }
    }

    private fun onStartPageFull1Shown() {}
    private fun onStartPageFull2Shown() {}
    private fun onStartPageThreeLoaded() {}
    private fun onStartPageThreeShown() {}
    private fun onStartPageFourShown() {}
    private fun onStartPageFullThreeShown() {}

    /**
     * Uses the filtered items, so only keys of native-full pages that were kept are released.
     */
    private fun releaseAdPages() {
        getPageState().items
            .filterIsInstance<IntroItem.NativeFull>()
            .forEach {
                AdManagerProvider.getInstance().getCacheNative(it.key).release()
            }
    }

    /**
     * KEY_LANGUAGE is always released. KEY_LANGUAGE_SECOND is kept in second-language mode,
     * because showAdsNativePager then shows that cache in the first frame, and onDestroy releases
     * it afterwards.
     */
    private fun loadLanguageAds() {
        AdManagerProvider.getInstance().getCacheNative(KEY_LANGUAGE).release()
        if (!isReplacedBySecondLanguage()) {
            AdManagerProvider.getInstance().getCacheNative(KEY_LANGUAGE_SECOND).release()
        }
    }

    /**
     * Picks the selected or normal style from buttonConfig according to the policy check and
     * applies only its background, with the page's single corner radius. It runs on every
     * showPage.
     */
    private fun updateNextButton() {
        val nextBtn = binding.nextBtn
        val isTermsAccepted = isCheckboxPolicyEnabled()

        val checkboxPolicyConfig = getPageState().buttonConfig
        val buttonConfig =
            if (isTermsAccepted)
                checkboxPolicyConfig?.selectedConfig
            else
                checkboxPolicyConfig?.normalConfig

        val background = buttonConfig?.background
        ViewStyles.applyBackground(nextBtn, background, getPageState().getOneRadius(this))
    }

    private fun isCheckboxPolicyEnabled(): Boolean {
        getPageState().checkboxPolicyConfig
        return true
    }

    /**
     * Back does nothing while either loading overlay is visible. On the first page it closes the
     * activity; elsewhere it steps back one page, which is not logged as a swipe.
     */
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.loadingView.visibility == View.VISIBLE || binding.loadingActionPage.root.visibility == View.VISIBLE) {
                        return
                    }

                    if (binding.viewPager.currentItem == 0) {
                        finish()
                    } else {
                        binding.viewPager.currentItem -= 1
                    }
                }
            },
        )

    }

    /**
     * On a fresh start, the page at the pager's current item is shown. On recreation, the refresh
     * is posted so it runs after the pager has restored its own position.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val pos = binding.viewPager.currentItem

            showPage(pos)


            // The screen is tracked here only when swipe logging is off; otherwise showPage sends
            // per-page impressions.
            if (!getPageState().logSwipeEvent) {
                trackScreen()
            }
        } else {
            binding.viewPager.post {
                restorePagePosition()
            }
        }
    }

    private fun restorePagePosition() {
        showPage(binding.viewPager.currentItem)
    }

    /**
     * Last position an impression was sent for. It stops a second send when showPage runs twice
     * for the same page, for example after restoreState and then onPageSelected.
     */
    private var lastPosition = -1

    /**
     * Central per-page refresh, called from onPageSelected and restoreState. It handles the ad
     * frame visibility, the ad-event type, the lottie cue, the bottom controls, the pager sizing,
     * the button text, the impressions and the start-page counter.
     */
    private fun showPage(position: Int) {
        val item = getPageState().items.getOrNull(position)
        // Pages of type 2 hide the ad frame and the bottom controls
        val isIntro = !(item != null && item.type == 2)
        binding.adFrame.visibility = if (isIntro) View.VISIBLE else View.GONE
        val nativeType = item as? IntroItem.Intro
        // Non-Intro or missing items give -1, which hides all four frames. An Intro with
        // positionIndex 2 and the third-page ad on shows only adFrameThird.
        val nativeOrdinal = nativeType?.positionIndex ?: -1

        //------------------------------------- update ad frames -------------------------------
        binding.adFrameFirst.visibility = if (isFirstPageAdEnabled() && nativeOrdinal == 0) {
            View.VISIBLE
        } else View.GONE

        binding.adFrameSecond.visibility = if (isSecondPageAdEnabled() && nativeOrdinal == 1) {
            View.VISIBLE
        } else View.GONE

        binding.adFrameThird.visibility = if (isThirdPageAdEnabled() && nativeOrdinal == 2) {
            View.VISIBLE
        } else View.GONE

        binding.adFrameFourth.visibility = if (isFourthPageAdEnabled() && nativeOrdinal == 3) {
            View.VISIBLE
        } else View.GONE

        // Screen name is getScreen() plus "_" plus the raw position, for example "_3" appended for
        // the fourth page.
        val screen = getScreen() + "_" + position
        AdEventLogger.startScreen(screen)

        //------------------- update ad event -------------------
        when {
            binding.adFrameFirst.isVisible -> {
                val size = getNativeRatio(AdManagerHolder.getNativeConfig().type)
                AdEventLogger.setAdType(AdType.NativeType(size, binding.adFrameFirst.id), screen)
            }

            binding.adFrameSecond.isVisible -> {
                val size = getNativeRatio(AdManagerHolder.getNativeConfig().type)
                AdEventLogger.setAdType(AdType.NativeType(size, binding.adFrameSecond.id), screen)
            }

            binding.adFrameThird.isVisible -> {
                val size = getNativeRatio(AdManagerHolder.getNativeConfig().type)
                AdEventLogger.setAdType(AdType.NativeType(size, binding.adFrameThird.id), screen)
            }

            binding.adFrameFourth.isVisible -> {
                val size = getNativeRatio(AdManagerHolder.getNativeConfig().type)
                AdEventLogger.setAdType(AdType.NativeType(size, binding.adFrameFourth.id), screen)
            }

            !isIntro -> {
                AdEventLogger.setAdType(AdType.NativeType(1f, 1), screen)
            }
        }

        // The lottie cue plays only on the page right before a NativeFull page, and is stopped
        // everywhere else.
        val nextPage = getPageState().items.getOrNull(position + 1)
        val isFull = nextPage is IntroItem.NativeFull

        if (isFull) {
            binding.lottieContainer.visibility = View.VISIBLE
            binding.lottieView.playAnimation()
        } else {
            binding.lottieContainer.visibility = View.GONE
            binding.lottieView.cancelAnimation()
        }

        // On intro pages, height 0 lets the constraints size the pager above the controls, with
        // bottomMargin as the gap.
        if (isIntro) {
            binding.nextBtn.visibility = View.VISIBLE
            binding.indicator.visibility = View.VISIBLE


            val pager = binding.viewPager
            val params = pager.layoutParams as ConstraintLayout.LayoutParams
            params.height = 0
            params.bottomMargin = bottomMargin
            pager.layoutParams = params


            binding.skipButton.visibility = View.GONE


            // An empty configured text falls back to the string resource. In a one-page list,
            // position 0 is also the last page, and the start text wins because that branch is
            // checked first.
            binding.nextBtn.text = when {
                position == 0 -> getPageState().nextButtonStartText.ifEmpty { getString(StringRes.nextButtonStart) }
                position == getPageState().items.size - 1 -> getPageState().nextButtonFinalText.ifEmpty {
                    getString(StringRes.nextButtonFinal)
                }

                else -> getPageState().nextButtonMiddleText.ifEmpty { getString(StringRes.nextButtonMiddle) }
            }

        } else {
            // INVISIBLE keeps the controls measured and laid out, unlike GONE, while the pager
            // expands to the full parent.
            binding.nextBtn.visibility = View.INVISIBLE
            binding.indicator.visibility = View.INVISIBLE


            val pager = binding.viewPager
            val params = pager.layoutParams as ConstraintLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.bottomMargin = 0
            pager.layoutParams = params

            binding.skipButton.visibility = if (showSkipButton) View.VISIBLE else View.GONE

        }

        getPageState().checkboxPolicyConfig
        // The policy checkbox is hidden on every page regardless of its config.
        binding.checkboxPolicy.visibility = View.GONE


        updateNextButton()

        // Impressions are sent for intro pages only, using the adjusted tracking index, and at
        // most once per change of position.
        if (getPageState().logSwipeEvent && isIntro && lastPosition != position) {
            EventFactory.impressionEvent()
                .setActionName("${getPageState().eventTrackingConfig.screenPrefix}${getAdjustedPosition(position)}")
                .send(this)
            lastPosition = position

        }


        // Without an action page, the counter is incremented each time showPage runs for the last
        // position.
        if (!getPageState().shouldShowActionPage && position == getPageState().items.size - 1) {
            incrementStartPageCount(this)
        }


    }

    // Tracking index of a pager position: pages before the first native-full page count from 1,
    // the native-full page itself has none (-1).
    private fun getAdjustedPosition(position: Int): Int {
        // For items [Intro, Intro, NativeFull, Intro, Intro], the first native page is at 2, so
        // positions 0..4 map to 1, 2, -1, 3, 4. Without a native page, every position maps to
        // position + 1.
        val firstNativePos = getPageState().items.indexOfFirst { it is IntroItem.NativeFull }
        return if (firstNativePos == -1 || position < firstNativePos) {
            position + 1
        } else {
            if (position == firstNativePos) {
                -1
            } else {
                position
            }
        }

    }


    /**
     * A disabled frame gets height topMargin, which is 30% of the screen height when the native
     * config is INVISIBLE and 0 otherwise. For example, 2000 px gives 600.
     */
    private fun setupAdFrames() {
        val topMargin =
            if (AdManagerHolder.getNativeConfig().visibility == Visibility.INVISIBLE) resources.displayMetrics.heightPixels * 3 / 10 else 0


        // Only the first frame can take the second-language cache in place of its own key.
        showAdsNativePager(
            enableBanner = isFirstPageAdEnabled(),
            adFrame = binding.adFrameFirst,
            topMargin = topMargin,
            nativeKey = KEY_NATIVE,
            config = getFirstAdConfig() ?: AdManagerHolder.getNativeConfig(),
            secondLanguage = isReplacedBySecondLanguage()
        )

        showAdsNativePager(
            enableBanner = isSecondPageAdEnabled(),
            adFrame = binding.adFrameSecond,
            topMargin = topMargin,
            nativeKey = KEY_NATIVE_SECOND,
            config = getSecondAdConfig() ?: AdManagerHolder.getNativeConfig()
        )

        showAdsNativePager(
            enableBanner = isThirdPageAdEnabled(),
            adFrame = binding.adFrameThird,
            topMargin = topMargin,
            nativeKey = KEY_THREE_NATIVE,
            config = getThirdAdConfig() ?: AdManagerHolder.getNativeConfig()
        )

        showAdsNativePager(
            enableBanner = isFourthPageAdEnabled(),
            adFrame = binding.adFrameFourth,
            topMargin = topMargin,
            nativeKey = KEY_FOUR_NATIVE,
            config = getFourthAdConfig() ?: AdManagerHolder.getNativeConfig()
        )
    }

    /**
     * A disabled frame only gets a fixed height and shows no banner. An enabled frame wraps its
     * content and shows the cached native under the given config.
     */
    private fun showAdsNativePager(
        enableBanner: Boolean,
        adFrame: FrameLayout,
        topMargin: Int,
        nativeKey: String,
        config: BannerConfig,
        secondLanguage: Boolean = false
    ) {
        if (!enableBanner) {
            adFrame.layoutParams = adFrame.layoutParams.apply {
                height = topMargin
            }
        } else {
            adFrame.layoutParams = adFrame.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // In second-language mode the banner always goes into adFrameFirst; only the first
            // call passes true, so this is the same frame.
            if (secondLanguage) {
                AdManagerProvider.getInstance().getCacheNative(KEY_LANGUAGE_SECOND)
                    .showBanner(binding.adFrameFirst, config)
            } else {
                AdManagerProvider.getInstance().getCacheNative(nativeKey)
                    .showBanner(adFrame, config)
            }
        }
    }

    /**
     * Absent extra means false, i.e. the normal first-page cache is used.
     */
    private fun isReplacedBySecondLanguage(): Boolean = intent
        .getBooleanExtra(EXTRA_REPLACE_BY_SECOND_LANGUAGE, false)

    /**
     * Sent only when swipe logging is on, and not from a native-full page (tracking index -1). The
     * button name is chosen by raw position, with position 0 checked before the last position.
     */
    private fun logNextClickEvent() {
        if (!getPageState().logSwipeEvent) return
        val position = getAdjustedPosition(binding.viewPager.currentItem)
        if (position != -1) {
            val eTracker = EventFactory.actionEvent()
            eTracker.setActionScreen("${getPageState().eventTrackingConfig.screenPrefix}$position")
            eTracker.setActionType("click")
            val curPage = binding.viewPager.currentItem
            when (curPage) {
                0 -> {
                    eTracker.setActionName("btn_${getPageState().eventTrackingConfig.startButton}")
                }

                getPageState().items.size - 1 -> {
                    eTracker.setActionName("btn_${getPageState().eventTrackingConfig.finalButton}")
                }

                else -> {
                    eTracker.setActionName("btn_${getPageState().eventTrackingConfig.middleButton}")
                }
            }
            eTracker.send(this)

        }

    }


    /**
     * Applies the normal text style and background once at start-up; updateNextButton later
     * replaces the background on every page.
     */
    private fun setupNextButton() {
        val btnConfig = getPageState().buttonConfig
        btnConfig?.normalConfig?.let {
            binding.nextBtn.let { btn ->
                ViewStyles.applyTextStyle(btn, it.text)
                ViewStyles.applyBackground(btn, it.background, getPageState().getOneRadius(this))
            }
        }
    }

    private fun showPageFeatureFlags() {
        getPageState().checkboxPolicyConfig
    }

    private fun setupClickListeners() {
        binding.nextBtn.setOnClickListener { v -> onNextClicked(v) }
        binding.skipButton.setOnClickListener { v -> onSkipClicked(v) }
        binding.loadingView.setOnClickListener { v -> onLoadingClicked(v) }
        binding.loadingActionPage.root.setOnClickListener { v -> onLoadingPageClicked(v) }
    }

    /**
     * On the last page, the get-started flow runs inside ViewStyles.throttle. On other pages, the
     * pager advances only when idle, so taps during a scroll do not skip pages.
     */
    private fun onNextClicked(v: View?) {
        logNextClickEvent()
        if (binding.viewPager.currentItem == getPageState().items.size - 1) {
            ViewStyles.throttle {
                val isTermsAccepted = isCheckboxPolicyEnabled()
                if (isTermsAccepted) {
                    onGetStarted()
                } else {
                    Toast.makeText(
                        this@OnboardingActivity,
                        StringRes.policyNotAccepted, Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            if (binding.viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                binding.viewPager.currentItem += 1
            }
        }
    }

    /**
     * Advances one page under the same idle check; this is not logged as a click.
     */
    private fun onSkipClicked(v: View?) {
        if (binding.viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            binding.viewPager.currentItem += 1
        }
    }

    private fun onLoadingClicked(v: View?) {}

    private fun onLoadingPageClicked(v: View?) {

    }


    /**
     * With an action page and interstitials on, the flow depends on loadStyle. Style 2 hands off
     * to LoadActionPageActivity and finishes without calling runNextAction. Style 1 shows the
     * in-layout action page and then calls runNextAction. Any other value waits for the ads behind
     * the loading view. Otherwise runNextAction is used only when interstitials are on.
     */
    private fun onGetStarted() {
        if (getPageState().shouldShowActionPage && isInterstitialEnabled()) {
            if (loadStyle == LOAD_STYLE_ACTIVITY_BLOCK) {
                startActivity(buildLoadActionIntent())
                finish()
            } else if (loadStyle == LOAD_STYLE_NORMAL_BLOCK) {
                // Runs in lifecycleScope, so the sequence is cancelled if the activity is
                // destroyed first. The action page is shown before runNextAction is called.
                lifecycleScope.launch {
                    showActionPage(
                        binding.loadingActionPage,
                        show = true,
                        delay = getPageState().prepareAnimMaxDuration
                    )
                    runNextAction {
                        this@OnboardingActivity.launchNextScreen()
                    }
                }
            } else {
                // The visible loading view also blocks back presses until the next screen opens.
                binding.loadingView.visibility = View.VISIBLE
                AdLoadWithTimeout(
                    buildList {
                        // The native-full load is added ahead of the interstitial, and only when
                        // the manager reports it is needed. The wait is capped by a remote
                        // timeout, defaulting to 5000 ms.
                        val hasNative = AdManagerProvider.getInstance().getStartInterLoadManager().shouldLoadNativeFull()
                        if (hasNative) {
                            AdLogger.logDebug(TAG, "handleGetStarted: load native full")
                            add(AdManagerProvider.getInstance().getNativeFull())
                        }
                        add(AdManagerProvider.getInstance().getStartInterLoadManager())
                    },
                    AppConfig.getInstance().getLong(
                        REMOTE_KEY_TIME_LOAD_START_PAGE_ADS_MS,
                        5000L,
                    ),
                ).start {
                    runNextAction { launchNextScreen() }
                }
            }
        } else {
            if (isInterstitialEnabled()) {
                runNextAction { launchNextScreen() }
            } else {
                launchNextScreen()
            }
        }
    }

    /**
     * Copies the page config into extras for the loading activity. Nullable values and an empty
     * prepare text are omitted, while the max delay is always sent.
     */
    private fun buildLoadActionIntent(): Intent {
        val intent = Intent(this, LoadActionPageActivity::class.java)
        getPageState().targetIntent?.let { intent.putExtra("extra_next_intent", it) }
        getPageState().backgroundColorRes?.let {
            intent.putExtra(
                "extra_background_color_res",
                it,
            )
        }
        getPageState().itemTitle?.textColorRes?.let {
            intent.putExtra(
                "extra_text_color_res",
                it,
            )
        }
        getPageState().backgroundImage
        intent.putExtra("extra_max_delay", getPageState().prepareAnimMaxDuration)
        if (getPageState().prepareText.isNotEmpty()) {
            intent.putExtra("extra_text", getPageState().prepareText)
        }
        getPageState().prepareAnimDark?.let { intent.putExtra("extra_dark_anim", it) }
        getPageState().prepareAnimLight?.let {
            intent.putExtra(
                "extra_light_ainim",
                it,
            )
        }
        return intent
    }

    /**
     * Single access point to the filtered config; the first call builds it.
     */
    private fun getPageState(): StartPageUiConfig = viewModel

    /**
     * Starts the target intent only when one is set, but always finishes this activity.
     */
    private fun launchNextScreen() {
        getPageState().targetIntent?.let { intent -> startActivity(intent) }
        finish()
    }

    /**
     * The callback is registered before the adapter exists, because the adapter is set later in
     * applyWindowInsets. NORMAL keeps the pager's default sliding.
     */
    private fun setupPageTransformer() {
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
        when (getPageState().slideType) {
            SlideType.NORMAL -> Unit
            SlideType.DEPTH -> binding.viewPager
                .setPageTransformer(FadeZoomPageTransformer())

            SlideType.ZOOM_OUT -> binding.viewPager
                .setPageTransformer(ScalePageTransformer())
        }
        // Keeps one neighbouring page bound on each side of the current one.
        binding.viewPager.offscreenPageLimit = 1
    }

    /**
     * Runs after the adapter is set. When native-full pages are not counted, the indicator gets
     * only the non-native page count, and each raw pager position is mapped through
     * countSkippedBefore.
     */
    private fun setupDotsIndicator() {
        val shouldCountNativeFull = getPageState().indicator?.countNativeFull ?: true
        if (shouldCountNativeFull) {
            binding.indicator.attach(binding.viewPager)
        } else {
            val pageItems = getPageState().items
            val nativeIndices = pageItems.withIndex()
                .filter { it.value is IntroItem.NativeFull }
                .map { it.index }
                .toSet()
            val itemCount = pageItems.count { it !is IntroItem.NativeFull }
            binding.indicator.attach(binding.viewPager, itemCount) { rawPosition ->
                countSkippedBefore(nativeIndices, rawPosition)
            }
        }
    }

    // Indicator position for a pager position, leaving out native-full pages at or before it
    private fun countSkippedBefore(nativeIndices: Set<Int>, position: Int): Int {
        // With nativeIndices {2}, position 3 maps to 2 and position 2 maps to 1, so the dot stays
        // on the preceding page while the native page is shown.
        return position - nativeIndices.count { it <= position }
    }

    /**
     * Half of onePadding, but at least 8 dp. An unset value of -1 divides to 0 and falls back to 8
     * dp; 40 px at 3x density gives 20, raised to 24.
     */
    private fun setupInsetsAndPadding() {
        bottomMargin = (getPageState().onePadding / 2)
            .coerceAtLeast(DisplayUtils.dpToPx(8, this))

        // Inset dispatch also creates the adapter, so the pager stays empty until the first insets
        // arrive.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            applyWindowInsets(binding.root, insets)
        }

        getPageState().buttonPadding?.let { padding ->
            Log.d(TAG, "initPadding: button $padding")
            binding.nextBtn.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        }

        // A value of -1 means no shared padding, and the indicator, button and pager margins stay
        // as laid out.
        if (getPageState().onePadding != -1) {
            binding.indicator.let { indicator ->
                indicator.layoutParams = (indicator.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply { marginStart = getPageState().onePadding }
            }


            binding.nextBtn.let { btn ->
                (btn.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // An outline button splits onePadding between margin and horizontal padding.
                    // For example, 41 gives marginEnd 20 and padding 21.
                    if (getPageState().buttonConfig?.normalConfig?.outlineButton == true) {
                        marginEnd = getPageState().onePadding / 2
                        val padding = getPageState().onePadding - marginEnd
                        binding.nextBtn.setPadding(
                            padding,
                            binding.nextBtn.paddingTop,
                            padding,
                            binding.nextBtn.paddingBottom
                        )

                    } else {
                        marginEnd = getPageState().onePadding
                    }
                    bottomMargin = this@OnboardingActivity.bottomMargin
                }.also { btn.layoutParams = it }
            }


            binding.viewPager.let { container ->
                val params = container.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = this@OnboardingActivity.bottomMargin
                container.layoutParams = params
            }


        }
    }

    /**
     * Runs on each inset dispatch. It places the button and ad frame around the system bars,
     * creates the adapter and indicator once, binds the action page for style 1 and offsets the
     * skip button.
     */
    private fun applyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        val btn = binding.nextBtn
        val nextParams = btn.layoutParams as ConstraintLayout.LayoutParams
        // The gone margin is used instead of bottomMargin when the button's bottom anchor is GONE,
        // so it adds the bar inset to the current margin.
        nextParams.goneBottomMargin = sysBars.bottom + nextParams.bottomMargin


        // When the ad frame does not take the inset, the button's bottom margin becomes the bar
        // inset, at least 2 dp, replacing the value from setupInsetsAndPadding.
        if (!shouldApplyBottomInset()) {
            nextParams.bottomMargin = (sysBars.bottom).coerceAtLeast(
                DisplayUtils.dpToPx(2, this)
            )
        }

        btn.layoutParams = nextParams


        // A custom horizontal padding always wins. Otherwise a non-collapsible ad with onePadding
        // set uses either the half-padding margin or adsPadding. A collapsible ad without custom
        // padding keeps its existing margins.
        val adFrame = binding.adFrame
        ((adFrame.layoutParams) as ViewGroup.MarginLayoutParams).apply {
            val customHorizontalPadding = getPageState().adsPaddingHorizontal
            if (customHorizontalPadding != null) {
                leftMargin = customHorizontalPadding
                rightMargin = customHorizontalPadding
            } else if (getAdType() != AdSize2.COLLAPSIBLE &&
                getPageState().onePadding != -1
            ) {
                val adsPadding =
                    if (getPageState().useHalfPaddingAds)
                        this@OnboardingActivity.bottomMargin
                    else
                        getPageState().adsPadding
                leftMargin = adsPadding
                rightMargin = adsPadding
            }

            if (shouldApplyBottomInset()) {
                bottomMargin = (sysBars.bottom).coerceAtLeast(DisplayUtils.dpToPx(2, this@OnboardingActivity))
            }
        }.also { adFrame.layoutParams = it }

        // The adapter needs the bar insets, so it is built on the first dispatch only; later
        // dispatches just pass the new insets to it. A missing indicator config falls back to 12
        // dp dots with 2 dp margins.
        if (binding.viewPager.adapter == null) {
            binding.viewPager.adapter = IntroAdapter(sysBars, getPageState())

            getPageState().indicator?.let { config ->
                binding.indicator.configure(
                    itemWidthPx = config.iconSize,
                    itemMarginPx = config.iconMargin * 2,
                    selectedColor = getColor(config.focusedColorRes),
                    unselectedColor = getColor(config.normalColorRes),
                    widthFactor = config.widthFactor,
                    heightFactor = config.heightFactor ?: 1f,
                    gravity = config.gravity
                )
            } ?: binding.indicator.configure(
                itemWidthPx = DisplayUtils.dpToPx(12, this),
                itemMarginPx = DisplayUtils.dpToPx(2, this),
                selectedColor = getColor(ColorRes.indicatorSelected),
                unselectedColor = getColor(ColorRes.indicatorUnselected)
            )

            setupDotsIndicator()

        } else {
            (binding.viewPager.adapter as? IntroAdapter)?.updateInsets(sysBars)
        }


        // Only style 1 shows the action page inside this layout, so only then is it bound to the
        // insets and page styling.
        if (loadStyle == LOAD_STYLE_NORMAL_BLOCK) {
            bindActionPage(
                binding.loadingActionPage,
                insets = sysBars,
                backgroundRes = getPageState().backgroundColorRes,
                backgroundImage = getPageState().backgroundImage,
                textColorRes = getPageState().itemTitle?.textColorRes,
                textStyle = getPageState().itemTitle?.textStyle,
                prepareText = getPageState().prepareText,
                prepareAnimDark = getPageState().prepareAnimDark,
                prepareAnimLight = getPageState().prepareAnimLight,
            )
        }

        // Puts the skip button below the status bar, offset by the shared margin.
        if (showSkipButton) {
            binding.skipButton.let { btn ->
                ((btn).layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = sysBars.top + this@OnboardingActivity.bottomMargin
                    marginEnd = this@OnboardingActivity.bottomMargin
                }.also { btn.layoutParams = it }
            }
        }

        // Consuming the insets stops them from reaching child views; the pages get them through
        // the adapter instead.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * With a background colour, the bar icons follow its darkness. A nav-bar scrim appears only
     * for a collapsible ad whose labelMarginBottom colour equals the background. Without a colour,
     * both bars get an automatic style with white at alpha 25 of 255.
     */
    private fun applyStatusBarStyle() {
        val transparentWhite = ColorUtils.setAlphaComponent(Color.WHITE, 25)
        val darkScrim = ColorUtils.setAlphaComponent(Color.BLACK, 25)

        val rootBackgroundColorRes = getPageState().backgroundColorRes
        if (rootBackgroundColorRes != null) {
            val bgColor = getColor(rootBackgroundColorRes)
            val isDarkBg = ViewStyles.isDarkColor(bgColor)

            val navScrim = if (getAdType() == AdSize2.COLLAPSIBLE) {
                // A null or different labelMarginBottom colour keeps the nav bar transparent; an
                // equal one gives a faint contrasting scrim.
                if (AdManagerHolder.getBannerConfig().labelMarginBottom?.let { getColor(it) } != bgColor) {
                    Color.TRANSPARENT
                } else {
                    if (isDarkBg) transparentWhite else darkScrim
                }
            } else {
                Color.TRANSPARENT
            }

            enableEdgeToEdge(
                if (isDarkBg) SystemBarStyle.dark(Color.TRANSPARENT) else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
                if (isDarkBg) SystemBarStyle.dark(navScrim) else SystemBarStyle.light(navScrim, Color.TRANSPARENT)
            )
            binding.root.setBackgroundColor(bgColor)
        } else {
            enableEdgeToEdge(SystemBarStyle.auto(transparentWhite, transparentWhite))
        }
        getPageState().backgroundImage
    }

    private fun getAdType(): AdSize2 {
        return AdManagerHolder.getNativeConfig().type
    }

    /**
     * The remote keys are read in onCreate and onGetStarted. The cache keys identify
     * AdManagerProvider native entries, and the three full-ad keys are also matched against
     * NativeFull item keys in isAdEnabledFor.
     */
    companion object {
        private const val REMOTE_KEY_SHOW_SKIP_BUTTON = "start_page_show_skip_button"
        private const val REMOTE_KEY_TIME_LOAD_START_PAGE_ADS_MS = "time_load_start_page_ads"

        private const val REMOTE_KEY_LOAD_STYLE = "load_action_page_style"
        /**
         * These are the loadStyle values; any other remote value selects the ad-waiting flow.
         */
        private const val LOAD_STYLE_ACTIVITY_BLOCK = 2L
        private const val LOAD_STYLE_NORMAL_BLOCK = 1L

        private const val EXTRA_REPLACE_BY_SECOND_LANGUAGE = "extra_replace_by_second_language"

        private const val KEY_NATIVE = "start-page"
        private const val KEY_NATIVE_SECOND = "start-page-second"
        private const val KEY_THREE_NATIVE = "start-page-three"
        private const val KEY_FOUR_NATIVE = "start-page-four"
        private const val KEY_FULL_AD_1 = "start_page_full_1"
        private const val KEY_FULL_AD_2 = "start_page_full_2"
        private const val KEY_FULL_AD_3 = "start_page_full_3"
        private const val KEY_LANGUAGE = "start-language"
        private const val KEY_LANGUAGE_SECOND = "start-language-second"

        private const val TAG = " "
    }

}
