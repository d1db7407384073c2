/*
 * Names R.styleable attribute sets for the settings views; each array is passed when reading
 * styled attributes.
 */
package app.ui.attrs;

import com.pritebex.fastlauncher.R;

/** The settings views' attribute sets, from R.styleable (indexes in declaration order). */
public final class StyleableAttributeIds {
    public static final int[] SETTINGS_ITEM = R.styleable.SettingsItem;
    public static final int[] CHECKED_SETTINGS_ITEM = R.styleable.CheckedSettingsItem;
    public static final int[] SWITCH_VIEW = R.styleable.SwitchView;
    /**
     * The same array as ItemSerializer.TextViewCustomFont, under another name.
     */
    public static final int[] TEXT_VIEW_CUSTOM_FONT = R.styleable.TextViewCustomFont;
    public static final int[] customWidget = R.styleable.CustomWidget;

    private StyleableAttributeIds() {
    }
}
