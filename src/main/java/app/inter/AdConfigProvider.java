/*
 * Splash-screen interstitial contract: init with ad unit ids and a config key, then load and show,
 * each reporting back through an AdCallback2 so the splash can move on.
 */
package app.inter;

import android.app.Activity;
import android.content.Context;

import app.ads.callback.AdCallback2;

/**
 * Splash interstitial manager (InterShowManagerImpl).
 */
public interface AdConfigProvider extends app.core.StatusAdProvider {
    void init(Context context, String adUnitIds, String configKey);

    void setPlacement(String placement);

    void loadSplashInter(AdCallback2 nextAction);

    void showSplashInter(Activity activity, AdCallback2 nextAction);

    void release();

    boolean isShowing();
}
