package app.bannerads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.ads.callback.AdCallback;

/**
 * Banner manager (BannerAdManager): fills a container with a banner or a collapsible banner.
 */
public interface BannerAdLoader {
    void init(Context context, String adUnitId, String configKey);

    void loadBanner(Activity activity, FrameLayout bannerContainer, String placement, String adUnitId, AdCallback callback);

    void loadCollapsibleBanner(Activity activity, FrameLayout bannerContainer, String placement, String gravity, String adUnitId, AdCallback callback);

    void clearAds(FrameLayout container);
}
