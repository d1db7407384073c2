/*
 * Re-exports R.color ids in one class that cannot be instantiated. It covers dark, light and
 * default variants of primary text, secondary text and dividers, plus button colours. Each value
 * is a resource id to resolve through a Context, not an ARGB colour, so it cannot be handed
 * straight to a colour setter.
 */
package app.ui;

import com.pritebex.fastlauncher.R;

/** The dialogs' text, divider and button colours, from R.color. */
public final class ColorRes {
    public static final int DEFAULT_TITLE_COLOR = R.color.default_title_color;
    public static final int boldDividerColor = R.color.boldDividerColor;
    public static final int darkDivider = R.color.darkDivider;
    public static final int darkPrimaryText = R.color.darkPrimaryText;
    public static final int darkSecondaryText = R.color.darkSecondaryText;
    public static final int defaultButtonColor = R.color.defaultButtonColor;
    public static final int defaultDivider = R.color.defaultDivider;
    public static final int defaultPrimaryText = R.color.defaultPrimaryText;
    public static final int defaultSecondaryText = R.color.defaultSecondaryText;
    public static final int disabledButtonText = R.color.disabledButtonText;
    public static final int dividerColor = R.color.dividerColor;
    public static final int enabledButtonText = R.color.enabledButtonText;
    public static final int lightDivider = R.color.lightDivider;
    public static final int lightPrimaryText = R.color.lightPrimaryText;
    public static final int lightSecondaryText = R.color.lightSecondaryText;

    private ColorRes() {
    }
}
