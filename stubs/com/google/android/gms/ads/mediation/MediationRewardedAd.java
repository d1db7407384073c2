// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationRewardedAd, an adapter's rewarded ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
