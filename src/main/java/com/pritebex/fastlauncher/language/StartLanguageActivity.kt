/*
 * Configures the first-launch language picker, which leads on to StartPageActivity. Feature
 * switches come from FeatureFlags. createState builds the whole look of the screen: the language
 * list, the button and item styles, the title and the paddings. Two native ad placements share one
 * scheme. Each reads three scenario values (layout, border and background) under the condition
 * "language_obd" or "language_click", maps them onto the default banner config, and falls back to
 * fixed defaults.
 */
package com.pritebex.fastlauncher.language

import android.content.Intent
import app.ads.callback.AdManagerHolder
import app.banner.BannerConfig
import app.onboarding2.BackgroundUiConfig
import app.onboarding2.ButtonUiConfig
import app.onboarding2.IntroDefaults
import app.onboarding2.LanguageUiConfig
import app.onboarding2.SelectableUiConfig
import app.onboarding2.TextUiConfig
import app.onboarding2.createTextUiConfig
import ads.provider.AppConfig
import ads.scenario.manager.AdsScenarioManager
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.type.TypeCondition
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.LanguageItem
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.startpage.StartPageActivity
import config.FeatureFlags
import ui.language.BaseLanguageActivity

open class StartLanguageActivity : BaseLanguageActivity() {

    /**
     * This override and the next four pass straight through to FeatureFlags with no local logic.
     */
    override fun isNativeEnabled(): Boolean = FeatureFlags.isNativeEnabled()

    override fun isTopAdEnabled(): Boolean = FeatureFlags.isTopAdEnabled()

    override fun getLanguageScreenVariant(): Int = FeatureFlags.getLanguageScreenVariant()

    override fun isPointerAllowed(): Boolean = FeatureFlags.isPointerAllowed()

    override fun isSecondPlacementEnabled(): Boolean = FeatureFlags.isSecondPlacementEnabled()

    /**
     * isStartLanguage marks this as the first-run flow, and the config opens StartPageActivity
     * once a language is chosen. All sizes are converted from dp, so they scale with screen
     * density.
     */
    override fun createState(): LanguageUiConfig {
        val languageItems = getLanguages()
        val horizontalPadding = DisplayUtils.dpToPx(16, this)
        // This Float 16 dp value is passed as oneRadius, while the Int horizontalPadding is passed
        // as onePadding.
        val onePadding = DisplayUtils.dpToPxFloat(16, this)
        // The title and the button both show R.string.next. Selected items differ from normal ones
        // only in their text and background colours, and both use 16 dp text.
        return LanguageUiConfig(
            languageItems = languageItems,
            targetIntent = Intent(this, StartPageActivity::class.java),
            isStartLanguage = true,
            buttonConfig = SelectableUiConfig(
                normalConfig = ButtonUiConfig(
                    text = createTextUiConfig(
                        fontRes = R.font.poppins_bold,
                        textColorRes = R.color.white,
                        textSize = DisplayUtils.dpToPxFloat(14, this),
                    ),
                    background = BackgroundUiConfig(
                        backgroundColorRes = R.color.primaryColor,
                        strokeWidth = DisplayUtils.dpToPx(1, this),
                        strokeColorRes = R.color.luma_on_surface_variant,
                        drawableRes = R.drawable.bg_btn_rectangle
                    ),
                ),
                extraIconSize = DisplayUtils.dpToPx(24, this)
            ),
            itemConfig = SelectableUiConfig(
                normalConfig = ButtonUiConfig(
                    text = TextUiConfig(
                        textSize = DisplayUtils.dpToPxFloat(16, this),
                        textColorRes = R.color.luma_text_primary
                    ),
                    background = BackgroundUiConfig(
                        backgroundColorRes = R.color.luma_surface_container_low,
                    )
                ),
                selectedConfig = ButtonUiConfig(
                    text = TextUiConfig(
                        textSize = DisplayUtils.dpToPxFloat(16, this),
                        textColorRes = R.color.luma_text_ads
                    ),
                    background = BackgroundUiConfig(
                        backgroundColorRes = R.color.color1,
                    )
                ),
            ),
            titleConfig = createTextUiConfig(
                fontRes = R.font.poppins_bold,
                textColorRes = R.color.white,
                textSize = DisplayUtils.dpToPxFloat(18, this)
            ),
            onePadding = horizontalPadding,
            oneRadius = onePadding,
            backgroundColorRes = 2131100934,
            title = getString(R.string.next),
            buttonText = getString(R.string.next),
            doneButtonInnerPadding = IntroDefaults.buttonPadding(
                horizontalPadding = DisplayUtils.dpToPx(16, this),
                verticalPadding = DisplayUtils.dpToPx(8, this)
            ),
        )
    }

    /**
     * Each entry holds a language code, a region code and a flag drawable. The 15 entries are
     * passed to LanguageUiConfig in this order.
     */
    private fun getLanguages(): List<LanguageItem> = listOf(
        LanguageItem("en", "US", R.drawable.en),
        LanguageItem("vi", "VN", R.drawable.vi),
        LanguageItem("fr", "FR", R.drawable.fr),
        LanguageItem("in", "ID", R.drawable.id),
        LanguageItem("th", "TH", R.drawable.th),
        LanguageItem("ja", "JP", R.drawable.ja),
        LanguageItem("ru", "RU", R.drawable.ru),
        LanguageItem("ko", "KR", R.drawable.ko),
        LanguageItem("pt", "PT", R.drawable.pt),
        LanguageItem("es", "ES", R.drawable.es),
        LanguageItem("ar", "SA", R.drawable.ar),
        LanguageItem("fa", "IR", R.drawable.fa),
        LanguageItem("tr", "TR", R.drawable.tr),
        LanguageItem("hi", "IN", R.drawable.hi),
        LanguageItem("de", "DE", R.drawable.de),
    )

    /**
     * This screen name is handed to the base class as the identifier for this screen.
     */
    override fun getScreen(): String = "start_language_scr"

    /**
     * The primary placement starts from the default banner config and overrides its layout, border
     * and background. It uses scenario values for "language_obd". For the layout, the scenario
     * default is the remote value "native_language_type_ad", which itself falls back to 1.
     */
    override fun getPrimaryAdType(): BannerConfig = AdManagerHolder.ImageRequestBuilder.defaultConfig()
            .toBuilder()
            .setLayoutId(
                AdsScenarioManager.getTypeScenarios().getValue(
                    typeCondition = TypeCondition(
                        "native_language_ad_type",
                        "language_obd"
                    ), defaultValue = AppConfig.getInstance()
                        .getLong("native_language_type_ad", 1L).toInt()
                ).let { type ->
                    when (type) {
                        // Only a type of 2 picks the square layout. For example, 1 (the default)
                        // or 3 gives the rectangle.
                        2 -> R.layout.ad_banner_square
                        else -> R.layout.ad_banner_rectangle
                    }
                }
            )
            .setShowBorder(
                AdsScenarioManager.getTypeScenarios().getValue(
                    typeCondition = TypeCondition(
                        "native_language_ad_border",
                        "language_obd"
                    ), defaultValue = 1
                ).let {
                    // The default of 1 turns the border on. Only a scenario value of exactly 0
                    // turns it off.
                    it != 0
                }
            )
            .setBackgroundColorRes(
                AdsScenarioManager.getTypeScenarios().getValue(
                    typeCondition = TypeCondition(
                        "native_language_ad_bg",
                        "language_obd"
                    ), defaultValue = 0
                ).let {
                    // The default of 0 picks the numeric colour resource. Any other value makes
                    // the background transparent.
                    when (it) {
                        0 -> 2131099750
                        else -> android.R.color.transparent
                    }
                }
            ).build()

    /**
     * This applies the same three lookups and mappings as getPrimaryAdType but under
     * "language_click", so the two placements can be tuned separately. The layout fallback still
     * reads the shared "native_language_type_ad" value.
     */
    override fun getSecondaryAdType(): BannerConfig = AdManagerHolder.ImageRequestBuilder.defaultConfig()
        .toBuilder()
        .setLayoutId(
            AdsScenarioManager.getTypeScenarios()
                .getValue(
                    typeCondition = TypeCondition(
                        "native_language_ad_type",
                        "language_click"
                    ), defaultValue = AppConfig.getInstance()
                        .getLong("native_language_type_ad", 1L).toInt()
                ).let { type ->
                    when (type) {
                        // As above, 2 gives the square layout and every other value gives the
                        // rectangle.
                        2 -> R.layout.ad_banner_square
                        else -> R.layout.ad_banner_rectangle
                    }
                }
        )
        .setShowBorder(
            AdsScenarioManager.getTypeScenarios()
                .getValue(
                    typeCondition = TypeCondition(
                        "native_language_ad_border",
                        "language_click"
                    ), defaultValue = 1
                ).let {
                    // With a default of 1, the border is shown unless the scenario returns exactly
                    // 0.
                    it != 0
                }
        )
        .setBackgroundColorRes(
            AdsScenarioManager.getTypeScenarios()
                .getValue(
                    typeCondition = TypeCondition(
                        "native_language_ad_bg",
                        "language_click"
                    ), defaultValue = 0
                ).let {
                    // The default of 0 picks the same numeric colour resource as the primary
                    // placement. Any other value makes the background transparent.
                    when (it) {
                        0 -> 2131099750
                        else -> android.R.color.transparent
                    }
                }
        ).build()
}
