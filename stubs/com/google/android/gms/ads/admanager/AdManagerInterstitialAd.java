// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.admanager.AdManagerInterstitialAd.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.standin.StandInAds;
import com.google.android.gms.ads.standin.StandInFullScreenAds;

public abstract class AdManagerInterstitialAd extends InterstitialAd {
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        // Context and request are ignored here, while the SDK sends the request.
        StandInFullScreenAds.load(StandInAds.FORMAT_INTERSTITIAL, adUnitId, loadCallback,
                () -> new StandInFullScreenAds.Interstitial(adUnitId));
    }
}
