// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.InitializationCompleteCallback.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String errorMessage);
}
