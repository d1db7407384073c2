package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.Map;

/** App icons at the launcher's icon density. */
public class IconCache {

    private final Context mContext;
    private final int mIconDpi;
    /** Icons the user picked for single activities, shown in place of the app's own. */
    private final Map<ComponentName, Drawable> mCustomIcons = new HashMap<>();

    IconCache(Context context, InvariantDeviceProfile idp) {
        mContext = context;
        mIconDpi = idp.fillResIconDpi;
    }

    public synchronized Drawable getFullResIcon(LauncherActivityInfo info) {
        Drawable custom = mCustomIcons.get(info.getComponentName());
        if (custom != null) return custom;
        return IconProvider.getInstance(mContext).getIcon(info, mIconDpi);
    }

    /** Shows the bitmap as the activity's icon from now on. */
    public synchronized void updateIcon(ComponentName cn, Bitmap icon) {
        mCustomIcons.put(cn, new BitmapDrawable(mContext.getResources(), icon));
    }

    /** Drops the package's picked icons, so its own icons show again. */
    public synchronized void removePackage(String packageName, UserHandle user) {
        mCustomIcons.keySet().removeIf(cn -> cn.getPackageName().equals(packageName));
    }

    public static IconCache getInstance(Context context) {
        return LauncherAppState.getInstance(context).getIconCache();
    }

    /** The app's icon, or the system's default icon when the activity is gone. */
    public Drawable getIcon(AppInfo info) {
        try {
            return mContext.getPackageManager().getActivityIcon(info.componentName);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return mContext.getPackageManager().getDefaultActivityIcon();
        }
    }
}
