package com.android.launcher3.compat;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.List;

/** The launchable activities of the installed apps. */
public class LauncherAppsCompat {

    private static LauncherAppsCompat sInstance;

    private final LauncherApps mLauncherApps;

    public static synchronized LauncherAppsCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppsCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    private LauncherAppsCompat(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /** All launchable activities of the user, or only those of the package when it is not null. */
    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return mLauncherApps.getActivityList(packageName, user);
    }
}
