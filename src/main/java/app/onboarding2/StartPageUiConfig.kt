/*
 * Holds the settings for the onboarding start page in one data class: the intro items, the intent
 * to launch afterwards, and optional colour, text, button, indicator, padding, animation and
 * tracking settings. The padding and radius fields use -1 as an unset marker. adsPadding copies
 * onePadding unless it is given. getOneRadius turns the radius into a usable value with a Context.
 */
package app.onboarding2

import android.content.Context
import android.content.Intent
import app.intro.IntroItem
import com.pritebex.fastlauncher.R.dimen as DimenRes

data class StartPageUiConfig(
    val items: List<IntroItem>,
    val targetIntent: Intent?,
    val backgroundColorRes: Int? = null,
    val itemTitle: TextUiConfig? = null,
    val itemDescription: TextUiConfig? = null,
    val buttonConfig: SelectableUiConfig? = null,
    val indicator: IndicatorUiConfig? = null,
    val onePadding: Int = -1,
    val adsPadding: Int = onePadding,
    val oneRadius: Float = -1f,
    val slideType: SlideType = SlideType.NORMAL,
    val useHalfPaddingAds: Boolean = true,
    val nextButtonMiddleText: String = "",
    val nextButtonStartText: String = "",
    val nextButtonFinalText: String = "",
    val checkboxPolicyConfig: CheckboxPolicyConfig? = null,
    val shouldShowActionPage: Boolean = true,
    val backgroundImage: BackgroundImage? = null,
    val itemTextPadding: Int = -1,
    val logSwipeEvent: Boolean = false,
    val prepareAnimDark: Int? = null,
    val prepareAnimLight: Int? = null,
    val prepareText: String = "",
    val buttonPadding: ButtonPadding? = null,
    val eventTrackingConfig: StartPageEventTrackingConfig = StartPageEventTrackingConfig(),
    val prepareAnimMaxDuration: Long = 2000,
    val adsPaddingHorizontal: Int? = null,
) {
    // -1 means "not set": fall back to the default radius dimension
    fun getOneRadius(context: Context) =
        if (oneRadius == -1f) {
            // getDimensionPixelSize rounds to whole pixels, so a dimension of 12.5px gives 13f
            // here.
            context.resources.getDimensionPixelSize(DimenRes.defaultOneRadius).toFloat()
        } else {
            // Any other value, including 0, is returned unchanged.
            oneRadius
        }
}
