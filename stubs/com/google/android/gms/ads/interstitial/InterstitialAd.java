// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.interstitial.InterstitialAd, a full-screen ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.standin.StandInAds;
import com.google.android.gms.ads.standin.StandInFullScreenAds;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Context and request are ignored here, while the SDK sends the request to load the ad.
        StandInFullScreenAds.load(StandInAds.FORMAT_INTERSTITIAL, adUnitId, loadCallback,
                () -> new StandInFullScreenAds.Interstitial(adUnitId));
    }

    public abstract String getAdUnitId();

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract OnPaidEventListener getOnPaidEventListener();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract ResponseInfo getResponseInfo();

    public abstract void setImmersiveMode(boolean immersiveModeEnabled);

    public abstract void show(Activity activity);
}
