// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationRewardedAdCallback.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError adError);

    void onUserEarnedReward();

    void onVideoComplete();
}
