package com.android.launcher3.touch;

import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;

/** The click on an app icon: launches the app that the icon's tag holds. */
public class ItemClickHandler {

    public static final View.OnClickListener INSTANCE = ItemClickHandler::onClick;

    private static void onClick(View v) {
        if (v.getTag() instanceof AppInfo) {
            AppInfo app = (AppInfo) v.getTag();
            Launcher.getLauncher(v.getContext()).startActivitySafely(v, app.getIntent(), app);
        }
    }
}
