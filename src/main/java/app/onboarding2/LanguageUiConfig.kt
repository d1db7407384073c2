package app.onboarding2

import android.content.Context
import android.content.Intent
import com.hk.draberex.ads.provider.common.LanguageItem
import com.pritebex.fastlauncher.R.dimen as DimenRes

/**
 * Configuration for customizing language selection screen UI
 * This allows customization of colors, text, layout, dimensions per feature
 */
data class LanguageUiConfig(
    // == START PAGE UI CONFIG ==
    val languageItems: List<LanguageItem>,
    val targetIntent: Intent?,
    val isStartLanguage: Boolean,
    val itemConfig: SelectableUiConfig? = null,
    val buttonConfig: SelectableUiConfig? = null,
    val titleConfig: TextUiConfig? = null,
    // Padding and radius
    val onePadding: Int = -1,   // Padding cho toàn bộ màn hình
    val oneRadius: Float = -1f,   // Radius cho toàn bộ màn hình
    // background
    val backgroundColorRes: Int? = null,
    // text
    val title: String? = null,
    val buttonText: String? = null,
    // Ads
    val useHalfPaddingAds: Boolean = true,
    // == MAIN APP UI CONFIG ==
    // backgound item
    val languageListConfig: BackgroundUiConfig? = null,
    val showDoneButtonTop: Boolean = false,
    val showBackButton: Boolean = false,
    val showInterWhenSaveSettings: Boolean = false,
    val applyLanguageTextConfig: TextUiConfig? = null,
    val customCollapsibleId : String = "",
    val showInterWhenBackSettings: Boolean = false,
    val customBackButtonRes: Int? = null,
    val trackingClickItems:  Boolean = false,
    val doneButtonTrackingName: String = "done",
    // between item (each language item)
    val innerItemPadding: Int? = null,
    val itemPadding: Int? = null,
    val doneButtonInnerPadding: ButtonPadding? = null,
    val doneButtonRadius: Float? = null,
    val adsPaddingHorizontal: Int? = null
) {
    /**
     * Get the effective inner item padding in px.
     * Returns the stored value if set, otherwise falls back to onePadding
     * (which itself falls back to the default padding dimen).
     */
    fun getInnerItemPaddingPx(context: android.content.Context): Int {
        // A null innerItemPadding defers to onePadding, so one screen-wide value covers item
        // insides unless overridden; zero is kept.
        return innerItemPadding ?: getOnePaddingPx(context)
    }
    // Helper functions to get default values
    fun getOnePaddingPx(context: Context): Int {
        // -1 is the "not set" marker, so a padding of exactly -1 can't be requested; 0 and other
        // values pass through unchanged.
        return if (onePadding == -1) {
            context.resources.getDimensionPixelSize(DimenRes.defaultOnePadding)
        } else {
            onePadding
        }
    }

    fun getOneRadiusPx(context: Context): Float {
        // Exact comparison works because the default is the literal -1f; any other negative value
        // is returned as is.
        return if (oneRadius == -1f) {
            // The default radius goes through getDimensionPixelSize, so it is rounded to whole
            // pixels before becoming a Float.
            context.resources.getDimensionPixelSize(DimenRes.defaultOneRadius).toFloat()
        } else {
            oneRadius
        }
    }
}
