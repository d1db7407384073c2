package com.pritebex.fastlauncher.startpage

import android.content.Intent
import android.view.Gravity
import androidx.core.graphics.toColorInt
import app.ads.callback.AdManagerHolder
import ads.provider.AppConfig
import app.banner.BannerConfig
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.type.TypeCondition
import com.hk.draberex.ads.provider.common.dpToPx
import com.hk.draberex.ads.provider.common.dpToPxFloat
import com.pritebex.fastlauncher.R
import featureflags.FeatureFlags
import app.onboarding3.OnboardingActivity
import app.onboarding2.BackgroundUiConfig
import app.onboarding2.ButtonUiConfig
import app.onboarding2.IndicatorUiConfig
import app.onboarding2.SelectableUiConfig
import app.onboarding2.StartPageUiConfig
import app.onboarding2.IntroDefaults
import app.onboarding2.createTextUiConfig
import app.intro.IntroItem
import ads.scenario.manager.AdsScenarioManager

/**
 * Start-page onboarding pager. It continues to StartWallpaperActivity, and feature flags decide
 * which of its ad slots appear.
 */
class StartPageActivity : OnboardingActivity() {
    /**
     * The fourth-page ad and the interstitial are always off on this screen, whatever the flags
     * say.
     */
    override fun isFourthPageAdEnabled(): Boolean = false
    override fun isInterstitialEnabled(): Boolean = false

    override fun getScreen(): String = "start_page_scr"

    /**
     * Sizes are converted from dp to px with this context each time the config is built.
     * autoScrollIntervalMs 4000 means 4 seconds between automatic page turns.
     */
    override fun createPageState(): StartPageUiConfig =
        StartPageUiConfig(
            pages = createPageItems(),
            actionactivity = Intent(this, StartWallpaperActivity::class.java),

            backgroundcolor = R.color.onboarding_intro_root_bg,

            titleTextSection = createTextUiConfig(
                context = this,
                fontResId = R.font.onboarding_title_font,
                colorResId = R.color.sh_titlepage_title_color,
                textSizePx = 24.dpToPxFloat(this),
                textGravity = Gravity.START
            ),
            descriptionTextSection = createTextUiConfig(
                context = this,
                fontResId = R.font.onboarding_description_font,
                colorResId = R.color.sh_titlepage_title_color,
                textSizePx = 18.dpToPxFloat(this),
                textGravity = Gravity.START
            ),

            selectableButtonsConfig = SelectableUiConfig(
                button = ButtonUiConfig(
                    text = createTextUiConfig(
                        context = this,
                        fontResId = R.font.onboarding_title_font,
                        colorResId = R.color.input_selected_item,
                        textSizePx = 16.dpToPxFloat(this),
                        textGravity = Gravity.CENTER
                    ),
                    background = BackgroundUiConfig(
                        colorResId = R.color.colorPrimary,
                        outlined = true
                    )
                )
            ),

            indicatorConfig = IndicatorUiConfig(
                colorResId = R.color.sh_indicator_color,
                inactiveColorResId = R.color.onboarding_secondary_color,
                indicatorSizePx = 12.dpToPx(this),
                indicatorMarginPx = 6.dpToPx(this),
                activeButtonScale = 1.33f,
                inactiveButtonScale = 1.33f,
                animateColor = false
            ),

            selectableTextPaddingPx = 16.dpToPx(this),
            pagerItemWidthPx = 0,
            previewItemRadiusDp = 16.dpToPxFloat(this),
            isProgressEnabled = false,

            nextButtonTextAppearance = R.style.OnboardingButtonText,
            skipButtonTextAppearance = R.style.OnboardingButtonText,
            nextbuttontext = getString(R.string.text_continue),
            buttonPaddingconfig = createButtonPadding(16.dpToPx(this), 13.dpToPx(this)),
            autoScrollIntervalMs = 4000L
        )

    /**
     * The bottom inset is applied only when at least one of the three per-page ad slots is on. The
     * full-screen native pages do not count here.
     */
    override fun shouldApplyBottomInset() =
        isFirstPageAdEnabled() ||
        isSecondPageAdEnabled() ||
        isThirdPageAdEnabled()


    /**
     * The order is intro, optional full ad, intro, optional full ad, intro, so the list holds 3 to
     * 5 items. headerAlignIndex counts intro pages only. For example, with both full ads on, page
     * 3 sits at list index 4 but keeps headerAlignIndex 2.
     */
    private fun createPageItems(): List<IntroItem> {
        val pages = mutableListOf<IntroItem>()

        // Page 1 (Index 0)
        pages.add(IntroItem.Intro(
            imageRes = R.drawable.onboarding_bg_item1,
            titleText = getString(R.string.stp_page1_title),
            descriptionText = getString(R.string.stp_page1_desc, getString(R.string.stp_app_name)),
            transitionGradientColors = listOf(
                "#158FFD".toColorInt(),
                "#D954E8".toColorInt(),
                "#FA5043".toColorInt(),
                "#FEA10A".toColorInt()
            ),
            headerAlignIndex = 0
        ))

        // Ad Page 1 (Index 1)
        if (isFullAd1Enabled()) {
            pages.add(IntroItem.NativeFull("start_page_full_1"))
        }

        // Page 2 (Index 2 or 1)
        pages.add(IntroItem.Intro(
            imageRes = R.drawable.onboarding_bg_item2,
            titleText = getString(R.string.stp_page2_title),
            descriptionText = getString(R.string.stp_page2_desc),
            headerAlignIndex = 1
        ))

        // Ad Page 2
        if (isFullAd2Enabled()) {
            pages.add(IntroItem.NativeFull("start_page_full_2"))
        }

        // Page 3
        pages.add(IntroItem.Intro(
            imageRes = R.drawable.onboarding_bg_item3,
            titleText = getString(R.string.stp_page3_title),
            descriptionText = getString(R.string.stp_page3_desc),
            headerAlignIndex = 2
        ))

        return pages
    }
    override fun isFirstPageAdEnabled(): Boolean {
        return FeatureFlags.isStartPage1AdEnabled()
    }

    override fun isSecondPageAdEnabled(): Boolean {
        return FeatureFlags.isStartPage2AdEnabled()
    }

    override fun isThirdPageAdEnabled(): Boolean {
        return FeatureFlags.isStartPage3AdEnabled()
    }

    override fun isFullAd1Enabled(): Boolean {
        return FeatureFlags.isStartPageFull1Enabled()
    }

    override fun isFullAd2Enabled(): Boolean {
        return FeatureFlags.isStartPageFull2Enabled()
    }

    /**
     * createPageItems never inserts a third full-screen page, so this stays false and no flag is
     * consulted.
     */
    override fun isFullAd3Enabled(): Boolean {
        return false
    }

    override fun getFirstAdConfig(): BannerConfig {

        // resolve's result is cast with "as Number", so a non-numeric value throws
        // ClassCastException. The fallback is 0 for the background and 1 for the border.
        val nativeBg = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_bg", "start_page_1"), 0) as Number).toInt()
        val nativeBorder = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_border", "start_page_1"), 1) as Number).toInt()
        // The type fallback is read from AppConfig and defaults to 1. getLong is narrowed with
        // toInt.
        val defaultType = AppConfig.getInstance().getLong("native_start_page_type_ad", 1).toInt()
        val adType = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_type", "start_page_1"), defaultType) as Number).toInt()

        // Only type 2 selects background_one. Any other value, including the default 1, selects
        // background_two.
        val layoutId = if (adType == 2) R.layout.admob_tl_ad_native_cta_background_one else R.layout.admob_tl_ad_native_cta_background_two
        // 0 maps to the theme primary colour; any non-zero value maps to transparent.
        val bgColor = if (nativeBg == 0) R.color.theme_color_primary else android.R.color.transparent

        return AdManagerHolder.ImageRequestBuilder.getNativeAds()
            .toBuilder()
            .setLayoutId(layoutId)
            .setShowBorder(nativeBorder != 0)
            .setBackgroundColorRes(bgColor)
            .build()
    }

    /**
     * Same resolution as getFirstAdConfig, but under scenario "start_page_2". Keep the three
     * methods in step when changing one.
     */
    override fun getSecondAdConfig(): BannerConfig {

        val nativeBg = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_bg", "start_page_2"), 0) as Number).toInt()
        val nativeBorder = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_border", "start_page_2"), 1) as Number).toInt()
        val defaultType = AppConfig.getInstance().getLong("native_start_page_type_ad", 1).toInt()
        val adType = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_type", "start_page_2"), defaultType) as Number).toInt()

        val layoutId = if (adType == 2) R.layout.admob_tl_ad_native_cta_background_one else R.layout.admob_tl_ad_native_cta_background_two
        val bgColor = if (nativeBg == 0) R.color.theme_color_primary else android.R.color.transparent

        return AdManagerHolder.ImageRequestBuilder.getNativeAds()
            .toBuilder()
            .setLayoutId(layoutId)
            .setShowBorder(nativeBorder != 0)
            .setBackgroundColorRes(bgColor)
            .build()
    }

    /**
     * Same resolution as getFirstAdConfig, but under scenario "start_page_3".
     */
    override fun getThirdAdConfig(): BannerConfig {

        val nativeBg = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_bg", "start_page_3"), 0) as Number).toInt()
        val nativeBorder = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_border", "start_page_3"), 1) as Number).toInt()
        val defaultType = AppConfig.getInstance().getLong("native_start_page_type_ad", 1).toInt()
        val adType = (AdsScenarioManager.getTypeScenarios()
            .resolve(TypeCondition("native_start_page_ad_type", "start_page_3"), defaultType) as Number).toInt()

        val layoutId = if (adType == 2) R.layout.admob_tl_ad_native_cta_background_one else R.layout.admob_tl_ad_native_cta_background_two
        val bgColor = if (nativeBg == 0) R.color.theme_color_primary else android.R.color.transparent

        return AdManagerHolder.ImageRequestBuilder.getNativeAds()
            .toBuilder()
            .setLayoutId(layoutId)
            .setShowBorder(nativeBorder != 0)
            .setBackgroundColorRes(bgColor)
            .build()
    }
}
