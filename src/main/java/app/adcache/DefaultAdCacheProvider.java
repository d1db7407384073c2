package app.adcache;

import android.content.Context;

import app.ads.callback.AdCallback2;

/**
 * Used while ads are off or the user is subscribed: never holds an ad.
 */
public class DefaultAdCacheProvider implements AdCacheProvider {
    @Override
    public void init(Context context, String adId, String configKey) {
    }

    @Override
    public void setAdReady(boolean ready) {
    }

    @Override
    public Object getLoadedAd() {
        return null;
    }

    @Override
    public void loadAd(AdCallback2 onLoadDone) {
        onLoadDone.onComplete();
    }
}
