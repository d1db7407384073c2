// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public interface OnAdManagerAdViewLoadedListener {
    void onAdManagerAdViewLoaded(AdManagerAdView adManagerAdView);
}
