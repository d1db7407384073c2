package app.timed;

import android.app.Activity;

import app.ads.callback.AdCallback2;

/**
 * Used while ads are off: asks nothing and requests no ads.
 */
public class DefaultAdTracker implements AdTracker {
    @Override
    public void gatherConsent(Activity activity, AdCallback2 callback) {
        callback.onComplete();
    }

    @Override
    public boolean canRequestAds() {
        return false;
    }
}
