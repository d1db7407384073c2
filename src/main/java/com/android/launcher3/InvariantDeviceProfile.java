package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;

/** The grid that does not change with orientation or insets: rows, columns and icon size in dp. */
public class InvariantDeviceProfile {

    public int numRows;
    public int numColumns;
    public float iconSize;
    public float iconTextSize;
    /** Size in px of the icon bitmaps the launcher draws. */
    public int iconBitmapSize;
    /** Density at which app icons are loaded. */
    public int fillResIconDpi;
    /** iconSize in px. */
    public float iconSizePx;
    /** 600dp and wider. */
    public boolean isTablet;
    /** A phone in landscape: the dock stands as a bar at the side. */
    public boolean isVerticalBarLayout;

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float smallestDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        numColumns = smallestDp >= 600 ? 6 : 4;
        numRows = smallestDp >= 600 ? 5 : 6;
        iconSize = smallestDp >= 600 ? 72 : 60;
        iconTextSize = 12;
        iconBitmapSize = (int) (iconSize * dm.density);
        fillResIconDpi = dm.densityDpi;
        iconSizePx = iconSize * dm.density;
        isTablet = smallestDp >= 600;
        isVerticalBarLayout = !isTablet && dm.widthPixels > dm.heightPixels;
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }

    public int getColumnCount() {
        return numColumns;
    }
}
