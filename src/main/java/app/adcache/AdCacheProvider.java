package app.adcache;

import android.content.Context;

import app.ads.callback.AdCallback2;

/**
 * Interstitial preload gate (InterstitialPreloadProvider): hands out a preloaded ad.
 */
public interface AdCacheProvider {
    void init(Context context, String adId, String configKey);

    void setAdReady(boolean ready);

    Object getLoadedAd();

    void loadAd(AdCallback2 onLoadDone);
}
