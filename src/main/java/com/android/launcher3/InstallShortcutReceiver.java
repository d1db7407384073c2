package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;

import app.widget4.WidgetProviderInfo;

import java.util.HashSet;
import java.util.Set;

/** Items waiting to be placed on the workspace, kept in the launcher's preferences until it loads them. */
public class InstallShortcutReceiver {

    public static final String APPS_PENDING_INSTALL = "apps_to_install";

    /** Queues a theme widget (its provider, app widget id and theme id) for the workspace. */
    public static void queueThemeWidget(WidgetProviderInfo info, int appWidgetId, int themeId, Context context) {
        SharedPreferences prefs = LauncherFlags.getPrefs(context);
        Set<String> pending = new HashSet<>(prefs.getStringSet(APPS_PENDING_INSTALL, new HashSet<>()));
        pending.add(info.provider.flattenToString() + "|" + appWidgetId + "|" + themeId);
        prefs.edit().putStringSet(APPS_PENDING_INSTALL, pending).apply();
    }
}
