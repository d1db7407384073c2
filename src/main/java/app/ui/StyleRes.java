/*
 * Holds the R.style id of the loading dialog's style.
 */
package app.ui;

import com.pritebex.fastlauncher.R;

/** Dialog styles, from R.style. */
public final class StyleRes {
    public static final int loadingDialogStyle = R.style.LoadingDialogStyle;

    private StyleRes() {
    }
}
