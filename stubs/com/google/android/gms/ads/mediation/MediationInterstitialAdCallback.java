// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationInterstitialAdCallback.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError adError);
}
