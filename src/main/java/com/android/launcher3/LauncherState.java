package com.android.launcher3;

import app.appsearch.AppSearchState;

/** A state of the launcher's screen: the home pages, the search page, the App Library or the widget page. */
public class LauncherState {

    /** How the home pages fade in a state: by page index, each page's alpha. */
    public interface PageAlphaProvider {
        float getPageAlpha(int pageIndex);
    }

    protected static final PageAlphaProvider DEFAULT_ALPHA_PROVIDER = pageIndex -> 1f;

    public static final LauncherState HOME = new LauncherState(0, 0);
    public static final LauncherState SEARCH = new AppSearchState(1);
    public static final LauncherState LIBRARY = new LauncherState(2, 320);
    public static final LauncherState ZERO_PAGE = new LauncherState(3, 320);

    public final int ordinal;
    /** Length in ms of the animated change into this state. */
    public final int transitionDuration;

    public LauncherState(int ordinal, int transitionDuration) {
        this.ordinal = ordinal;
        this.transitionDuration = transitionDuration;
    }

    /** containerType (the logging container) and flags are not read by this launcher. */
    public LauncherState(int ordinal, int containerType, int transitionDuration, int flags) {
        this(ordinal, transitionDuration);
    }

    public String getDescription(Launcher launcher) {
        return null;
    }

    /** How far the wallpaper behind the pages is blurred: 0 none, 1 fully. */
    public float getDepth(Launcher launcher) {
        return 0f;
    }

    /** {scale, translationX, translationY} of the home pages. */
    public float[] getWorkspaceScaleAndTranslation(Launcher launcher) {
        return new float[]{1f, 0f, 0f};
    }

    public float[] getHotseatScaleAndTranslation(Launcher launcher) {
        return getOverviewScaleAndTranslation(launcher);
    }

    public float[] getOverviewScaleAndTranslation(Launcher launcher) {
        return new float[]{1f, 0f, 0f};
    }

    /** Progress of the search page: 1 hidden, 0 shown. */
    public float getVerticalProgress(Launcher launcher) {
        return 1f;
    }

    /** Bits of the views shown in this state; none by default. */
    public int getVisibleElements(Launcher launcher) {
        return 0;
    }

    public PageAlphaProvider getWorkspacePageAlphaProvider(Launcher launcher) {
        return DEFAULT_ALPHA_PROVIDER;
    }

    public void onBackPressed(Launcher launcher) {
        goHome(launcher);
    }

    /** Back to the home pages. */
    public static void goHome(Launcher launcher) {
        launcher.getStateManager().goToState(HOME);
    }
}
