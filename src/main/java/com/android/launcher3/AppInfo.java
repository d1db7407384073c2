package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import app.model2.AppModel;
import app.model2.SearchEntry;

/** An app of the App Library: one launchable activity of an installed package. */
public class AppInfo extends ItemInfo implements SearchEntry {

    public ComponentName componentName;
    public Intent intent;
    public boolean isDisabled;
    /** The round icon that the search history chips show, made once. */
    public android.graphics.drawable.Drawable icon;
    /** Set on the hidden apps' activities that the App Library reads anew, with their declared category. */
    public boolean isNewApp;
    public int category;

    public AppInfo(LauncherActivityInfo info, UserHandle user, boolean quietModeEnabled) {
        this.componentName = info.getComponentName();
        this.title = info.getLabel();
        this.user = user;
        this.isDisabled = quietModeEnabled;
        this.intent = makeLaunchIntent(componentName);
    }

    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentName getComponent() {
        return componentName;
    }

    public app.util.ComponentKey toComponentKey() {
        return new app.util.ComponentKey(componentName, user);
    }

    /** App search ranks this app under its label. */
    @Override
    public AppModel getApp() {
        return new AppModel(componentName.getPackageName(), componentName, String.valueOf(title), this);
    }
}
