/*
 * Gathers consent for an activity through a callback and reports whether ads may be requested.
 */
package app.timed;

import android.app.Activity;

import app.ads.callback.AdCallback2;

/**
 * Consent manager (ConsentManagerImpl).
 */
public interface AdTracker {
    void gatherConsent(Activity activity, AdCallback2 callback);

    boolean canRequestAds();
}
