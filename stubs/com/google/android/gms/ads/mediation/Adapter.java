// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.Adapter, the base of a mediation adapter.
// The stand-in has no mediation engine: nothing calls an adapter except the project or its tests.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import java.util.List;

public abstract class Adapter implements MediationExtrasReceiver {
    public abstract void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback,
                                    List<MediationConfiguration> mediationConfigurations);

    public abstract VersionInfo getVersionInfo();

    public abstract VersionInfo getSDKVersionInfo();

    private static AdError unsupported(String format) {
        return new AdError(7, "Adapter does not support " + format + " ad format.", "com.google.android.gms.ads");
    }

    public void loadBannerAd(MediationBannerAdConfiguration configuration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        callback.onFailure(unsupported("banner"));
    }

    public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        callback.onFailure(unsupported("interstitial"));
    }

    public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure(unsupported("rewarded"));
    }

    public void loadRewardedInterstitialAd(MediationRewardedAdConfiguration configuration,
                                           MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure(unsupported("rewarded interstitial"));
    }

    public void loadNativeAdMapper(MediationNativeAdConfiguration configuration,
                                   MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback> callback) {
        callback.onFailure(unsupported("native"));
    }

    public void loadAppOpenAd(MediationAppOpenAdConfiguration configuration,
                              MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback> callback) {
        callback.onFailure(unsupported("app open"));
    }
}
