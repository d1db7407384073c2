package app.res;

import com.pritebex.fastlauncher.R;

/** The banner views' text fonts, from R.font. */
public final class FontResourceIds {
    public static final int regular = R.font.font_regular;

    private FontResourceIds() {
    }
}
