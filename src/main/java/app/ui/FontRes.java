package app.ui;

import com.pritebex.fastlauncher.R;

/** The app's text fonts by role, from R.font. */
public final class FontRes {
    public static final int primary = R.font.primary;
    public static final int secondary = R.font.secondary;
    public static final int tertiary = R.font.tertiary;
    public static final int fallback = R.font.fallback;

    private FontRes() {
    }
}
