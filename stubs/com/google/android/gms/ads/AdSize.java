// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.AdSize, a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (width < 0) return dm.widthPixels;
        return Math.round(width * dm.density);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (height < 0) return Math.round(anchoredHeightDp(context) * dm.density);
        return Math.round(height * dm.density);
    }

    /** An anchored banner as wide as {@code width} dp; its height is a plain 15% of the screen height, kept within 50..90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, anchoredHeightDp(context));
    }

    /** An inline banner as wide as {@code width} dp whose height may grow to the screen height. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxHeight = Math.max(50, Math.round(dm.heightPixels / dm.density));
        return new AdSize(width, maxHeight);
    }

    private static int anchoredHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(dm.heightPixels / dm.density);
        int h = Math.round(screenHeightDp * 0.15f);
        return Math.max(50, Math.min(90, h));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdSize)) return false;
        AdSize other = (AdSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
