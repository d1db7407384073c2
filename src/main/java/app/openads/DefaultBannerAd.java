package app.openads;

import android.app.Activity;

import app.ads.callback.AdCallback2;

/**
 * Used while ads are off: the splash goes on at once.
 */
public class DefaultBannerAd implements BannerAd {
    @Override
    public void loadAd(AdCallback2 callback) {
        callback.onComplete();
    }

    @Override
    public void setAdUnitId(String adUnitId) {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void showOpenAds(Activity activity, AdCallback2 callback) {
        callback.onComplete();
    }
}
