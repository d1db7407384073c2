/*
 * AdShower with no state, whose setup, config and counter methods do nothing.
 */
package app.inter;

import android.app.Activity;
import android.content.Context;

import app.ads.callback.AdCallback2;

/**
 * Used while ads are off: never loads or shows, and lets every flow go on at once.
 */
public class DefaultAdShower implements AdShower {
    @Override
    public void init(Context context, String adUnitIds, String configKey) {
    }

    @Override
    public void setPlacement(String placement) {
    }

    @Override
    public void showInter(Activity activity, String screen, AdCallback2 nextAction) {
        // Runs synchronously within showInter, so the caller's continuation runs before this
        // returns; nextAction is not null-checked here, unlike in the load methods.
        nextAction.onComplete();
    }

    @Override
    public void forceShowInter(Activity activity, boolean forceShowAfterLoad, AdCallback2 nextAction) {
        nextAction.onComplete();
    }

    @Override
    public void loadInter(AdCallback2 nextAction) {
        // Load callers may pass null when they need no callback.
        if (nextAction != null) nextAction.onComplete();
    }

    @Override
    public void forceLoadInter(AdCallback2 nextAction) {
        if (nextAction != null) nextAction.onComplete();
    }

    @Override
    public void resetInterCounter() {
    }

    @Override
    public boolean isInterAvailable() {
        // Always false, matching isShowing.
        return false;
    }

    @Override
    public void updateConfig() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }
}
