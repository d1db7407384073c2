// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationAppOpenAd, an adapter's app-open ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationAppOpenAd {
    void showAd(Context context);
}
