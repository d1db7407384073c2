// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationAdCallback, events an adapter reports.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
