package com.android.launcher3.touch;

import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

/** The long press on an app icon: the home pages in edit mode, as a long press on a home icon gives. */
public class ItemLongClickListener {

    public static final View.OnLongClickListener INSTANCE = ItemLongClickListener::onLongClick;
    /** The same press on an icon outside the home pages (search results, history chips). */
    public static final View.OnLongClickListener INSTANCE_ALL_APPS = INSTANCE;

    private static boolean onLongClick(View v) {
        if (!(v.getTag() instanceof AppInfo)) {
            return false;
        }
        Launcher launcher = Launcher.getLauncher(v.getContext());
        launcher.getStateManager().goToState(LauncherState.HOME);
        launcher.setEditMode(true);
        return true;
    }
}
