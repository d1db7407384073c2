// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.MediationBannerAd, an adapter's banner.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
