/*
 * Defines the launcher state for app search. The workspace is scaled to 0.95, and the hotseat and
 * overview use unscaled values. Vertical progress is 0, which AppSearchTransition treats as fully
 * shown. Visible-element bits are added that AppSearchTransition reads to fade the search views
 * in. A back press closes open views and returns home.
 */
package app.appsearch;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherFlags;
import com.android.launcher3.LauncherState;

public class AppSearchState extends LauncherState {

    public AppSearchState(int ordinal) {
        super(ordinal, 0, 320, 2);
    }

    @Override
    public String getDescription(Launcher launcher) {
        return "App search";
    }

    @Override
    public float getDepth(Launcher launcher) {
        return LauncherFlags.isBlurEnabled(launcher) ? 1.0f : 0.0f;
    }

    @Override
    public float[] getWorkspaceScaleAndTranslation(Launcher launcher) {
        return new float[]{0.95f, 0.0f, 0.0f};
    }

    @Override
    public float[] getHotseatScaleAndTranslation(Launcher launcher) {
        // Shares getOverviewScaleAndTranslation's values, so both arrays are {1, 0, 0}.
        return getOverviewScaleAndTranslation(launcher);
    }

    @Override
    public float getVerticalProgress(Launcher launcher) {
        // Target progress 0 makes AppSearchTransition show the container and call onSearchShown().
        return 0.0f;
    }

    @Override
    public int getVisibleElements(Launcher launcher) {
        // Bit 0x200 is the one AppSearchTransition.applyState tests to set the container views'
        // alpha to 1; 0x80 is added alongside it.
        return super.getVisibleElements(launcher) | 0x200 | 0x80;
    }

    @Override
    public PageAlphaProvider getWorkspacePageAlphaProvider(Launcher launcher) {
        return DEFAULT_ALPHA_PROVIDER;
    }

    @Override
    public float[] getOverviewScaleAndTranslation(Launcher launcher) {
        return new float[]{1.0f, 0.0f, 0.0f};
    }

    @Override
    public void onBackPressed(Launcher launcher) {
        // Open views are closed first, so none stay over the home state that goHome moves to.
        launcher.closeOpenViews();
        LauncherState.goHome(launcher);
    }

}
