/*
 * In-app interstitial contract: after init, showInter and forceShowInter present an ad, loadInter
 * and forceLoadInter preload one, and each hands control back through an AdCallback2 so the
 * calling flow resumes.
 */
package app.inter;

import android.app.Activity;
import android.content.Context;

import app.ads.callback.AdCallback2;

/**
 * In-app and start interstitial manager (InterLoadManagerImpl).
 */
public interface AdShower extends app.core.StatusAdProvider {
    void init(Context context, String adUnitIds, String configKey);

    void setPlacement(String placement);

    void showInter(Activity activity, String screen, AdCallback2 nextAction);

    void forceShowInter(Activity activity, boolean forceShowAfterLoad, AdCallback2 nextAction);

    void loadInter(AdCallback2 nextAction);

    void forceLoadInter(AdCallback2 nextAction);

    void resetInterCounter();

    boolean isInterAvailable();

    void updateConfig();

    void release();

    boolean isShowing();
}
