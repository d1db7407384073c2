package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** Gives the icons that the apps themselves ship. */
public class IconProvider {

    private static IconProvider sInstance;

    private final Context mContext;
    private final int mIconDpi;

    public static synchronized IconProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    private IconProvider(Context context) {
        mContext = context;
        mIconDpi = LauncherAppState.getInstance(context).getInvariantDeviceProfile().fillResIconDpi;
    }

    /** The activity's icon at the given density. */
    public Drawable getIcon(LauncherActivityInfo info, int iconDpi) {
        return info.getIcon(iconDpi);
    }

    /** The activity's icon at the launcher's icon density. */
    public Drawable getSystemIcon(LauncherActivityInfo info) {
        return info.getIcon(mIconDpi);
    }

    /** The icon of the package's application, or null when the package is not installed. */
    public Drawable getApplicationIcon(String packageName) {
        try {
            return mContext.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The activity's icon as the launcher shows it, at {@code size} pixels: its picked bitmap when
     * {@code useCustom} and one is stored, else its own icon.
     */
    public Drawable loadIconFromInfo(LauncherActivityInfo info, int size, boolean useCustom) {
        app.iconconfig.IconConfig config = useCustom
                ? app.iconconfig.IconConfigRepository.Companion.getInstance(mContext).findCachedConfig(info.getComponentName())
                : null;
        if (config != null && config.icon != null) {
            return new android.graphics.drawable.BitmapDrawable(mContext.getResources(),
                    android.graphics.Bitmap.createScaledBitmap(config.icon, size, size, true));
        }
        return getSystemIcon(info);
    }
}
