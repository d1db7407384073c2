package app.openads;

import android.app.Activity;

import app.ads.callback.AdCallback2;

/**
 * Splash open ad manager (OpenOrInterAdsManager, OpenSplashAdLoader).
 */
public interface BannerAd extends app.core.StatusAdProvider {
    void loadAd(AdCallback2 callback);

    void setAdUnitId(String adUnitId);

    boolean isShowing();

    void showOpenAds(Activity activity, AdCallback2 callback);
}
