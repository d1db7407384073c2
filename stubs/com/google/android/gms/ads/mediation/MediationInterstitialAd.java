// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationInterstitialAd, an adapter's interstitial.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
