package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.lang.ref.WeakReference;

/** The launcher's app model: a package added, changed or shown again makes the running launcher reload its apps. */
public class LauncherModel {

    private WeakReference<Launcher> mLauncher = new WeakReference<>(null);

    void initialize(Launcher launcher) {
        mLauncher = new WeakReference<>(launcher);
    }

    public void onPackageAdded(String packageName, UserHandle user) {
        reloadApps();
    }

    public void onPackageChanged(String packageName, UserHandle user) {
        reloadApps();
    }

    /** Reloads the running launcher's apps now (the App Library screen calls it once its category changes are done). */
    public void forceReload() {
        reloadApps();
    }

    /** Adds the app to the running launcher's apps unless they hold it already (its icon is read when shown). */
    public void addAppToModel(AppInfo info, LauncherActivityInfo activityInfo, boolean useLowResIcon) {
        Launcher launcher = mLauncher.get();
        if (launcher != null) {
            launcher.runOnUiThread(() -> launcher.getAppsStore().addApp(info));
        }
    }

    private void reloadApps() {
        Launcher launcher = mLauncher.get();
        if (launcher != null) {
            launcher.runOnUiThread(launcher::loadApps);
        }
    }
}
