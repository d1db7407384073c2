/*
 * AdConfigProvider that holds no state and shows nothing; both splash calls complete at once.
 */
package app.inter;

import android.app.Activity;
import android.content.Context;

import app.ads.callback.AdCallback2;

/**
 * Used while ads are off: the splash goes on at once.
 */
public class DefaultAdConfigProvider implements AdConfigProvider {
    @Override
    public void init(Context context, String adUnitIds, String configKey) {
    }

    @Override
    public void setPlacement(String placement) {
    }

    @Override
    public void loadSplashInter(AdCallback2 nextAction) {
        // onComplete runs inside this call, so the caller's next step runs before loadSplashInter
        // returns; nextAction must not be null here.
        nextAction.onComplete();
    }

    @Override
    public void showSplashInter(Activity activity, AdCallback2 nextAction) {
        nextAction.onComplete();
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }
}
