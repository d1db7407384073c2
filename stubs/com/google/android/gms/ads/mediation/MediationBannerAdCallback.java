// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationBannerAdCallback.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
    void onAdLeftApplication();
}
