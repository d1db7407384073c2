package app.ui;

import com.pritebex.fastlauncher.R;

/** Drawables that the Java views name, from R.drawable. */
public final class DrawableRes {
    public static final int ic_clear = R.drawable.ic_clear;

    private DrawableRes() {
    }
}
