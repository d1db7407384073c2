/*
 * Fills the banner loader role while banners are off: both load methods leave the container
 * untouched and at once tell a non-null callback false, and init and clearAds do nothing.
 */
package app.bannerads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.ads.callback.AdCallback;

/**
 * Used while banners are off: loads nothing and reports no banner.
 */
public class NoOpBannerAdLoader implements BannerAdLoader {
    @Override
    public void init(Context context, String adUnitId, String configKey) {
    }

    @Override
    public void loadBanner(Activity activity, FrameLayout bannerContainer, String placement, String adUnitId, AdCallback callback) {
        // A null callback is allowed and simply skipped.
        if (callback != null) callback.onResult(false);
    }

    @Override
    public void loadCollapsibleBanner(Activity activity, FrameLayout bannerContainer, String placement, String gravity, String adUnitId, AdCallback callback) {
        if (callback != null) callback.onResult(false);
    }

    /**
     * Nothing was ever added to the container, so there is nothing to remove.
     */
    @Override
    public void clearAds(FrameLayout container) {
    }
}
