// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.MobileAds, SDK set-up entry points.
// Initialization completes at once on the main looper with every adapter ready; no mediation engine.
// Tests may switch an ad format to an error (e.g. no fill) with setTestLoadError, which the real SDK lacks.
package com.google.android.gms.ads;

import android.content.Context;
import android.webkit.WebView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.standin.StandInAds;

public class MobileAds {
    /** The stand-in reports this SDK version (the project needs at least 23.3.1). */
    private static final VersionInfo VERSION = new VersionInfo(23, 6, 0);

    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static volatile boolean appMuted;
    private static volatile float appVolume = 1.0f;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAds.setInitialized(true);
        if (listener != null) {
            StandInAds.postToMain(() -> listener.onInitializationComplete(getInitializationStatus()));
        }
    }

    public static InitializationStatus getInitializationStatus() {
        return StandInAds.initializationStatus();
    }

    public static VersionInfo getVersion() {
        return VERSION;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("Null passed to setRequestConfiguration.");
        requestConfiguration = configuration;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setAppVolume(float volume) {
        if (volume < 0f || volume > 1f) throw new IllegalArgumentException("The app volume must be a value between 0 and 1 inclusive.");
        appVolume = volume;
    }

    /** The stand-in keeps no web views: this only checks the argument. */
    public static void registerWebView(WebView webView) {
        if (webView == null) throw new IllegalArgumentException("webView is null");
    }

    /**
     * Test hook of the stand-in (not in the real SDK): loads of {@code format} fail with {@code errorCode}
     * (e.g. {@link AdRequest#ERROR_CODE_NO_FILL}); a negative code fills again. Formats: "banner", "native",
     * "interstitial", "rewarded", "rewarded_interstitial", "app_open" (see {@link StandInAds}).
     */
    public static void setTestLoadError(String format, int errorCode) {
        StandInAds.setLoadError(format, errorCode);
    }

    /** Test hook of the stand-in (not in the real SDK): every format fills again. */
    public static void clearTestLoadErrors() {
        StandInAds.clearLoadErrors();
    }
}
