package com.android.launcher3;

/** A state of the launcher's screen: the home pages, the search page, the App Library or the widget page. */
public class LauncherState {

    public static final LauncherState HOME = new LauncherState(0, 0);
    public static final LauncherState SEARCH = new LauncherState(1, 320);
    public static final LauncherState LIBRARY = new LauncherState(2, 320);
    public static final LauncherState ZERO_PAGE = new LauncherState(3, 320);

    public final int ordinal;
    /** Length in ms of the animated change into this state. */
    public final int transitionDuration;

    public LauncherState(int ordinal, int transitionDuration) {
        this.ordinal = ordinal;
        this.transitionDuration = transitionDuration;
    }
}
