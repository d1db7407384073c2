package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

/** App icons at the launcher's icon density. */
public class IconCache {

    private final Context mContext;
    private final int mIconDpi;

    IconCache(Context context, InvariantDeviceProfile idp) {
        mContext = context;
        mIconDpi = idp.fillResIconDpi;
    }

    public Drawable getFullResIcon(LauncherActivityInfo info) {
        return IconProvider.getInstance(mContext).getIcon(info, mIconDpi);
    }
}
