/*
 * Holds the R.layout id of the loading dialog, for inflation.
 */
package app.ui;

import com.pritebex.fastlauncher.R;

/** Dialog layouts, from R.layout. */
public final class LayoutRes {
    public static final int loadingDialog = R.layout.loading_dialog;

    private LayoutRes() {
    }
}
