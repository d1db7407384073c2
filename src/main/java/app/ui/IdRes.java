package app.ui;

import com.pritebex.fastlauncher.R;

/** View ids of the dialog layouts, from R.id. */
public final class IdRes {
    public static final int loadingView = R.id.loadingView;
    public static final int title = R.id.title;

    private IdRes() {
    }
}
