/*
 * Bridges Google Mobile Ads mediation to the Crackle SDK. Each load method parses the JSON server
 * parameter, builds the matching Crackle ad object, sets its floor price, test mode and country,
 * and then starts loading. Before each request, the adapter type, user settings from the mediation
 * extras and version records read from other installed ad SDKs are pushed into the shared
 * AdManager and CrackleSettings singletons. Crackle events are posted to the main thread and
 * forwarded to the Google callback that onSuccess returned, which is held in one field per ad
 * format. Full-screen ads are shown through the lambda given to onSuccess and released after
 * closing or failing, while native ads go through a mapper that leaves click and impression
 * reporting to the adapter.
 */
package tech.jalvalor.customadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import tech.jalvalor.core_sdk.AdsError;
import tech.jalvalor.core_sdk.CrackleAd;
import tech.jalvalor.core_sdk.CrackleSdk;
import tech.jalvalor.core_sdk.CrackleSettings;
import tech.jalvalor.core_sdk.ads.CrackleAdLoader;
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd;
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd;
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView;
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd;
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd;
import tech.jalvalor.core_sdk.ads.nativeads.CrackleGamNativeAdView;
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd;
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder;
import tech.jalvalor.core_sdk.core.AdManager;
import tech.jalvalor.core_sdk.core.MediationData;
import tech.jalvalor.core_sdk.core.MediationNetwork;
import tech.jalvalor.core_sdk.core.TaskExecutor;
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener;
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener;

/**
 * One adapter instance holds one Google callback field per ad format. Each field is overwritten by
 * the latest successful load of that format, and every event handler reads the field when the
 * event fires, not when its ad loaded.
 */
@SuppressWarnings({"RedundantSuppression", "unused"})
public class CrackleMediationAdapter extends Adapter {

    // Equals this class's fully qualified name.
    public static final String MEDIATION_ADAPTER_CLASS_NAME = "tech.jalvalor.customadapter.CrackleMediationAdapter";
    // Error domain placed on every AdError this adapter builds for load and show failures.
    public static final String DOMAIN_NAME = "crackle";

    // Assigned on the main thread from the value onSuccess returns when an interstitial loads. It
    // is null until then, and the interstitial handlers drop their events while it is null.
    private MediationInterstitialAdCallback interstitialListener;
    // Holds the Google rewarded callback from the latest rewarded load. The reward listener also
    // reads it, so a reward event before loading completes is dropped.
    private MediationRewardedAdCallback rewardedListener;
    // Kept apart from rewardedListener although the type is the same, so rewarded handlers and
    // rewarded-interstitial handlers each forward only to their own format's callback.
    private MediationRewardedAdCallback rewardedInterstitialListener;
    // Filled by onSuccess when an app-open ad loads and read by the app-open event handlers.
    private MediationAppOpenAdCallback appOpenAdListener;
    // Package-private, unlike the other callbacks. It is filled when a banner loads and read by
    // the banner impression and click handlers.
    MediationBannerAdCallback mediationBannerAdCallback;
    // Set when a mapped native ad is accepted by onSuccess. The loader's listener uses it for
    // impressions and clicks, which the mapper leaves to the adapter.
    private MediationNativeAdCallback mediationNativeAdCallback;
    // The native loader for the latest native request. The load-failure handler destroys it and
    // clears this field. The forNativeAd lambda reads it as a field because the lambda is created
    // before the builder's result is assigned.
    private CrackleAdLoader crackleAdLoader;

    // Parses the JSON string under the bundle key "parameter" into ServerParams. A missing or
    // empty string, or text that fails to parse, yields the no-argument defaults. optString
    // returns the given default for an absent key and turns a present number into text, so
    // {"fp":150} gives floorPrice "150".
    private ServerParams getServerParams(Bundle bundle) {
        String params = bundle.getString("parameter");

        if (params != null && !params.isEmpty()) {
            try {
                final JSONObject json = new JSONObject(params);
                return new ServerParams(
                        json.optString("ad_unit_id", ""),
                        json.optString("country", ""),
                        json.optString("fp", "0"),
                        json.optString("adaptive", ""),
                        json.optString("test", "false")
                );
            }catch (Throwable e){
                // A parse failure is reported with its stack trace and the fixed tag string used
                // across this class, then the defaults below are returned.
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }
        }

        return new ServerParams();
    }

    // Immutable holder of five text settings. Floor price and test flag stay as strings and are
    // parsed by each load method, where a bad value falls back on its own without stopping the
    // load.
    public static class ServerParams {

        public final String adUnitId, country, floorPrice, adaptive, test;

        public ServerParams(String adUnitId, String country, String floorPrice, String adaptive, String test) {
            this.adUnitId = adUnitId;
            this.country = country;
            this.floorPrice = floorPrice;
            this.adaptive = adaptive;
            this.test = test;
        }

        /**
         * These defaults match the fallbacks in getServerParams: floor "0" later becomes 0.0, and
         * test "false" leaves test ads off.
         */
        public ServerParams() {
            adUnitId = "";
            country = "";
            floorPrice = "0";
            adaptive = "";
            test = "false";
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public String getAdaptive() {
            return adaptive;
        }

        public String getCountry() {
            return country;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public String getTest() {
            return test;
        }
    }

    private static String getVersionCode(String version) {
        return version.replace(".", "");
    }

    // Copies optional user settings from the mediation extras into CrackleSettings, and an absent
    // key leaves the current setting as it was. Each key has its own try, so a failure on age does
    // not skip muteVideo. Bundle getters return 0 or false rather than throwing when the stored
    // value has another type.
    private void updateUserInfo(Bundle bundle){
        try {
            if (bundle.containsKey("age"))
                CrackleSettings.INSTANCE.setAge(bundle.getInt("age"));
        } catch (Throwable ignored) { }

        try {
            if (bundle.containsKey("muteVideo"))
                CrackleSettings.INSTANCE.setMuteVideo(bundle.getBoolean("muteVideo"));
        } catch (Exception ignore) { }
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Splits the fixed string on dots, so "1.2.7" gives VersionInfo(1, 2, 7). A string with
        // fewer than three parts would give 0.0.0.
        String adapterVersion = "1.2.7";
        String[] splits = adapterVersion.split("\\.");
        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "1.2.7.1";
        String[] splits = versionString.split("\\.");
        if (splits.length >= 4) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            // The third and fourth parts are packed into the micro number.
            int micro = (Integer.parseInt(splits[2]) * 100) + (Integer.parseInt(splits[3]));
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }

    // Static entry point that repeats the setup of initialize without a Google callback. It sets
    // the adapter type, records mediation versions, flags child users and starts the SDK with an
    // empty completion action. Errors are only reported, so the caller gets no sign that startup
    // failed.
    public static void crackleInitialize(Context context){
        try {
            // Adapter type "3" is also set at the start of initialize and of every load method, so
            // it is in place even if this entry point is never called.
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            if (isChildUser()) {
                CrackleSettings.INSTANCE.setChildUser(true);
            }
            CrackleSdk.INSTANCE.initialize(context, () -> {});
        }catch (Throwable e){
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
        }
    }

    // Runs each version probe in turn. Every probe catches its own Throwable, so a network whose
    // SDK is absent leaves the other records unaffected.
    private static void updateMediationInfo(){
        setMintegralMediationData();
        setIsMediationData();
        setDtMediationData();
        setUnityMediationData();
        setApplovinMediationData();
        setVungleMediationData();
    }

    // True when the app-wide request configuration tags either child-directed treatment or under
    // age of consent as TRUE. Unspecified or FALSE tags leave the child flag as it was, because
    // callers only ever set it to true.
    private static boolean isChildUser(){
        RequestConfiguration config = MobileAds.getRequestConfiguration();
        return  (config.getTagForChildDirectedTreatment() == RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE) ||
                (config.getTagForUnderAgeOfConsent() == RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
    }

    @Override
    public void initialize(
            @NonNull Context context,
            @NonNull InitializationCompleteCallback initializationCompleteCallback,
            @NonNull List<MediationConfiguration> list
    ) {
        // Google's success callback is handed to CrackleSdk.initialize as its completion action,
        // so success is reported only when the SDK invokes it. onInitializationFailed is reached
        // only through an exception thrown synchronously in this block.
        try {
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            if (isChildUser()) {
                CrackleSettings.INSTANCE.setChildUser(true);
            }
            CrackleSdk.INSTANCE.initialize(context, initializationCompleteCallback::onInitializationSucceeded);
        }catch (Throwable e){
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
            initializationCompleteCallback.onInitializationFailed("Init failed");
        }
    }

    @Override
    public void loadBannerAd(
            @NonNull MediationBannerAdConfiguration adConfiguration,
            @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback
    ) {
        // Resolves the requested size in dp, maps it to a Crackle size, wires the listener,
        // applies the server settings and starts loading. Only the two size checks fail through
        // mediationAdLoadCallback.
        try {
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            // Runs before any Crackle object is built, so settings from this request's extras
            // apply to it.
            updateUserInfo(adConfiguration.getMediationExtras());
            Context context = adConfiguration.getContext();

            ServerParams data = getServerParams(adConfiguration.getServerParameters());

            String adaptive = data.getAdaptive();

            int width, height;

            // getWidth and getHeight are in dp. A special size with a non-positive dp value, such
            // as full width, is resolved through its pixel size instead.
            AdSize adSize = adConfiguration.getAdSize();
            if (adSize.getWidth() > 0 && adSize.getHeight() > 0) {
                width = adSize.getWidth();
                height = adSize.getHeight();
            } else {
                // Pixel values come from the size and the context's display. If either is still
                // not positive, the load fails with code 3 and no ad view is created.
                int wPx = adSize.getWidthInPixels(context);
                int hPx = adSize.getHeightInPixels(context);
                if (wPx <= 0 || hPx <= 0) {
                    mediationAdLoadCallback.onFailure(new AdError(3, "AdSize not supported", DOMAIN_NAME));
                    return;
                }
                // Pixels are converted back to dp and rounded up: 1080 px at density 2.625 is
                // 411.43 dp, giving a width of 412.
                float density = context.getResources().getDisplayMetrics().density;
                if (density > 0) {
                    width = (int) Math.ceil(wPx / density);
                    height = (int) Math.ceil(hPx / density);
                } else {
                    mediationAdLoadCallback.onFailure(new AdError(0, "Internal error", DOMAIN_NAME));
                    return;
                }
            }

            CrackleMediationAdView adView = new CrackleMediationAdView(context);

            // An adaptive value from the server picks an adaptive Crackle size from the width
            // alone. Any other value, including the default empty string, falls to the fixed-size
            // table.
            switch (adaptive) {
                case "inline":
                    adView.setAdSizes(new tech.jalvalor.core_sdk.AdSize.InlineAdaptive(width));
                    break;
                case "large_anchored":
                    adView.setAdSizes(new tech.jalvalor.core_sdk.AdSize.LargeAnchoredAdaptive(width));
                    break;
                case "anchored":
                    adView.setAdSizes(new tech.jalvalor.core_sdk.AdSize.AnchoredAdaptive(width));
                    break;
                // Exact sizes are tested before the minimum-size rules, and the order matters.
                // 728x90 would otherwise meet the 320x50 rule and become BANNER. 336x280 is not
                // exact but meets 300x250 and gets RECTANGLE. 320x110 misses LARGE and falls to
                // BANNER, and 200x50 meets neither minimum and becomes CUSTOM(200, 50).
                default:
                    if (width == 320 && height == 50) {
                        adView.setAdSizes(tech.jalvalor.core_sdk.AdSize.BANNER.INSTANCE);
                    } else if (width == 320 && height == 100) {
                        adView.setAdSizes(tech.jalvalor.core_sdk.AdSize.LARGE.INSTANCE);
                    } else if (width == 728 && height == 90) {
                        adView.setAdSizes(tech.jalvalor.core_sdk.AdSize.LEADERBOARD.INSTANCE);
                    } else if (width == 300 && height == 250) {
                        adView.setAdSizes(tech.jalvalor.core_sdk.AdSize.RECTANGLE.INSTANCE);
                    } else if (width >= 300 && height >= 250) {
                        adView.setAdSizes(tech.jalvalor.core_sdk.AdSize.RECTANGLE.INSTANCE);
                    } else if (width >= 320 && height >= 50) {
                        adView.setAdSizes(tech.jalvalor.core_sdk.AdSize.BANNER.INSTANCE);
                    } else {
                        adView.setAdSizes(new tech.jalvalor.core_sdk.AdSize.CUSTOM(width, height));
                    }
            }

            // Every Crackle banner event is posted to the main thread before it reaches a Google
            // callback.
            adView.setListener(new CrackleNewAdViewAdListener() {
                @Override
                public void onAdLoaded(@NonNull CrackleAd crackleAd) {
                    // The Crackle view itself serves as the MediationBannerAd. The callback that
                    // onSuccess returns is stored for the impression and click handlers, whose
                    // null checks drop events that arrive before this runs.
                    TaskExecutor.INSTANCE.runOnMainThread(() -> mediationBannerAdCallback = mediationAdLoadCallback.onSuccess(adView));
                }

                @Override
                public void onAdImpression() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (mediationBannerAdCallback != null) {
                            mediationBannerAdCallback.reportAdImpression();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        mediationAdLoadCallback.onFailure(new AdError(
                                adsError.getCode(),
                                adsError.getMessage(),
                                DOMAIN_NAME
                        ));
                    });
                }

                @Override
                public void onAdClicked() {
                    // One Crackle click is reported as three Google events, in this order: click,
                    // opened and left application.
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (mediationBannerAdCallback != null) {
                            mediationBannerAdCallback.reportAdClicked();
                            mediationBannerAdCallback.onAdOpened();
                            mediationBannerAdCallback.onAdLeftApplication();
                        }
                    });
                }
            });

            adView.setAdUnit(data.getAdUnitId());

            try {
                // The floor string is read as whole hundredths, so "150" gives 1.5 and the default
                // "0" gives 0.0. A value such as "1.5" or "" makes parseInt throw; the floor is
                // then set to 0.0 and the error reported, and the load goes on.
                adView.sfp(
                        Integer.parseInt(data.getFloorPrice()) / 100.0
                );
            } catch (Throwable e) {
                adView.sfp(0.0);
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            try {
                // parseBoolean accepts "true" in any letter case. Anything else, including the
                // default "false", leaves test ads off.
                if (Boolean.parseBoolean(data.getTest())) {
                    adView.enableTestAd();
                }
            }catch (Throwable e){
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            // The server country is stored in AdManager together with the context.
            AdManager.INSTANCE.setCountryCode(context, data.getCountry());
            // Loading starts last, after listener, ad unit, floor, test flag and country are all
            // set.
            adView.loadAd();
        }catch (Throwable e){
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
        }
    }

    @Override
    public void loadInterstitialAd(
            @NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback
    ) {
        // Builds a Crackle interstitial for the server ad unit, forwards its events to the
        // callback held in interstitialListener and starts loading. The rewarded,
        // rewarded-interstitial and app-open loaders below follow the same order of steps.
        try {
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            updateUserInfo(mediationInterstitialAdConfiguration.getMediationExtras());
            Context context = mediationInterstitialAdConfiguration.getContext();

            ServerParams data = getServerParams(mediationInterstitialAdConfiguration.getServerParameters());

            CrackleInterstitialAd interstitialAd = new CrackleInterstitialAd(context, data.getAdUnitId());

            // Each handler moves to the main thread. Show-related events are forwarded only once
            // onAdLoaded has stored interstitialListener.
            interstitialAd.setListener(new CrackleNewAdListener() {
                @Override
                public void onAdClicked() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (interstitialListener != null) {
                            interstitialListener.reportAdClicked();
                        }
                    });
                }

                @Override
                public void onAdDisplayed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (interstitialListener != null) {
                            interstitialListener.onAdOpened();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        // A load failure goes straight to the load callback, which needs no stored
                        // listener. The Crackle instance is then released because no show can
                        // follow.
                        mediationAdLoadCallback.onFailure(new AdError(
                                adsError.getCode(),
                                adsError.getMessage(),
                                DOMAIN_NAME
                        ));
                        interstitialAd.releaseInstance();
                    });
                }

                @Override
                public void onAdDismissed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (interstitialListener != null) {
                            interstitialListener.onAdClosed();
                        }
                        // Closing is reported to Google before the Crackle instance is released.
                        interstitialAd.releaseInstance();
                    });
                }

                @Override
                public void onAdFailedToShow(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (interstitialListener != null) {
                            interstitialListener.onAdFailedToShow(new AdError(
                                    adsError.getCode(),
                                    adsError.getMessage(),
                                    DOMAIN_NAME
                            ));
                        }
                        // A failed show releases the instance too, after the failure is forwarded
                        // with the Crackle code and message.
                        interstitialAd.releaseInstance();
                    });
                }

                @Override
                public void onAdImpression() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (interstitialListener != null) {
                            interstitialListener.reportAdImpression();
                        }
                    });
                }

                @Override
                public void onAdLoaded(double eCpm) {
                    // onSuccess receives a lambda acting as the MediationInterstitialAd. When
                    // Google later calls showAd, the given context is cast to Activity and passed
                    // to the Crackle ad. The callback onSuccess returns is kept for the other
                    // handlers.
                    TaskExecutor.INSTANCE.runOnMainThread(() -> interstitialListener = mediationAdLoadCallback.onSuccess(showContext -> interstitialAd.showAd((Activity) showContext)));
                }
            });

            try {
                // Same floor rule as the banner: whole hundredths, or 0.0 plus a report when
                // parsing fails.
                interstitialAd.sfp(
                        Integer.parseInt(data.getFloorPrice()) / 100.0
                );
            } catch (Throwable e) {
                interstitialAd.sfp(0.0);
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }


            try {
                if (Boolean.parseBoolean(data.getTest())) {
                    interstitialAd.enableTestAd();
                }
            }catch (Throwable e){
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            AdManager.INSTANCE.setCountryCode(context, data.getCountry());
            // Loading starts only after listener, floor, test flag and country are in place.
            interstitialAd.loadAd();
        }catch (Throwable e){
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
        }
    }

    @Override
    public void loadRewardedAd(
            @NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback
    ) {
        // Follows the same steps as loadInterstitialAd with a Crackle rewarded ad and an added
        // reward listener. All events go to rewardedListener.
        try {
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            updateUserInfo(mediationRewardedAdConfiguration.getMediationExtras());

            Context context = mediationRewardedAdConfiguration.getContext();

            ServerParams data = getServerParams(mediationRewardedAdConfiguration.getServerParameters());

            CrackleRewardedAd rewardedAd = new CrackleRewardedAd(context, data.getAdUnitId());

            rewardedAd.setListener(new CrackleNewAdListener() {
                @Override
                public void onAdClicked() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedListener != null) {
                            rewardedListener.reportAdClicked();
                        }
                    });
                }

                @Override
                public void onAdDisplayed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedListener != null) {
                            rewardedListener.onAdOpened();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        mediationAdLoadCallback.onFailure(new AdError(
                                adsError.getCode(),
                                adsError.getMessage(),
                                DOMAIN_NAME
                        ));
                        rewardedAd.releaseInstance();
                    });
                }

                @Override
                public void onAdDismissed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedListener != null) {
                            rewardedListener.onAdClosed();
                        }
                        rewardedAd.releaseInstance();
                    });
                }

                @Override
                public void onAdFailedToShow(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedListener != null) {
                            rewardedListener.onAdFailedToShow(new AdError(
                                    adsError.getCode(),
                                    adsError.getMessage(),
                                    DOMAIN_NAME
                            ));
                        }
                        rewardedAd.releaseInstance();
                    });
                }

                @Override
                public void onAdImpression() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedListener != null) {
                            rewardedListener.reportAdImpression();
                        }
                    });
                }

                @Override
                public void onAdLoaded(double eCpm) {
                    // Stores the Google rewarded callback that the reward listener below also
                    // depends on.
                    TaskExecutor.INSTANCE.runOnMainThread(() -> rewardedListener = mediationAdLoadCallback.onSuccess(showContext -> rewardedAd.showAd((Activity) showContext)));
                }
            });

            // Each Crackle reward event sends onVideoComplete and then onUserEarnedReward to the
            // Google callback, on the main thread.
            rewardedAd.setRewardedListener(rewardItem ->
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedListener != null) {
                            rewardedListener.onVideoComplete();
                            rewardedListener.onUserEarnedReward();
                        }
                    })
            );

            try {
                rewardedAd.sfp(
                        Integer.parseInt(data.getFloorPrice()) / 100.0
                );
            } catch (Throwable e) {
                rewardedAd.sfp(0.0);
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }


            try {
                if (Boolean.parseBoolean(data.getTest())) {
                    rewardedAd.enableTestAd();
                }
            }catch (Throwable e){
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            AdManager.INSTANCE.setCountryCode(context, data.getCountry());
            rewardedAd.loadAd();
        }catch (Throwable e){
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
        }
    }

    @Override
    public void loadRewardedInterstitialAd(
            @NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback
    ) {
        // Mirrors loadRewardedAd with a Crackle rewarded interstitial. Because its callback lives
        // in rewardedInterstitialListener, a rewarded ad and a rewarded interstitial can be active
        // on one adapter without their events mixing.
        try {
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            updateUserInfo(mediationRewardedAdConfiguration.getMediationExtras());

            Context context = mediationRewardedAdConfiguration.getContext();

            ServerParams data = getServerParams(mediationRewardedAdConfiguration.getServerParameters());

            CrackleRewardedInterstitialAd rewardedInterstitialAd = new CrackleRewardedInterstitialAd(context, data.getAdUnitId());

            rewardedInterstitialAd.setListener(new CrackleNewAdListener() {
                @Override
                public void onAdClicked() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedInterstitialListener != null) {
                            rewardedInterstitialListener.reportAdClicked();
                        }
                    });
                }

                @Override
                public void onAdDisplayed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedInterstitialListener != null) {
                            rewardedInterstitialListener.onAdOpened();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        mediationAdLoadCallback.onFailure(new AdError(
                                adsError.getCode(),
                                adsError.getMessage(),
                                DOMAIN_NAME
                        ));
                        rewardedInterstitialAd.releaseInstance();
                    });
                }

                @Override
                public void onAdDismissed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedInterstitialListener != null) {
                            rewardedInterstitialListener.onAdClosed();
                        }
                        rewardedInterstitialAd.releaseInstance();
                    });
                }

                @Override
                public void onAdFailedToShow(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedInterstitialListener != null) {
                            rewardedInterstitialListener.onAdFailedToShow(new AdError(
                                    adsError.getCode(),
                                    adsError.getMessage(),
                                    DOMAIN_NAME
                            ));
                        }
                        rewardedInterstitialAd.releaseInstance();
                    });
                }

                @Override
                public void onAdImpression() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedInterstitialListener != null) {
                            rewardedInterstitialListener.reportAdImpression();
                        }
                    });
                }

                @Override
                public void onAdLoaded(double eCpm) {
                    // The show lambda casts the context to Activity, as in the other full-screen
                    // formats, and the returned callback feeds both the event and reward handlers.
                    TaskExecutor.INSTANCE.runOnMainThread(() -> rewardedInterstitialListener = mediationAdLoadCallback.onSuccess(showContext -> rewardedInterstitialAd.showAd((Activity) showContext)));
                }
            });

            // Reward events are forwarded only to rewardedInterstitialListener, never to
            // rewardedListener.
            rewardedInterstitialAd.setRewardedListener(rewardItem ->
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (rewardedInterstitialListener != null) {
                            rewardedInterstitialListener.onVideoComplete();
                            rewardedInterstitialListener.onUserEarnedReward();
                        }
                    })
            );

            try {
                rewardedInterstitialAd.sfp(
                        Integer.parseInt(data.getFloorPrice()) / 100.0
                );
            } catch (Throwable e) {
                rewardedInterstitialAd.sfp(0.0);
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }


            try {
                if (Boolean.parseBoolean(data.getTest())) {
                    rewardedInterstitialAd.enableTestAd();
                }
            }catch (Throwable e){
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            AdManager.INSTANCE.setCountryCode(context, data.getCountry());
            rewardedInterstitialAd.loadAd();
        }catch (Throwable e){
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
        }
    }

    @Override
    public void loadNativeAdMapper(
            @NonNull MediationNativeAdConfiguration mediationNativeAdConfiguration,
            @NonNull MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback
    ) {
        // Native ads go through a CrackleAdLoader. Its native-ad handler maps the Crackle ad for
        // Google, while a separate view listener reports impressions, clicks and load failures.
        // Country is set before the loader is built, whereas the other formats set it just before
        // loading.
        try {
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            updateUserInfo(mediationNativeAdConfiguration.getMediationExtras());

            Context context = mediationNativeAdConfiguration.getContext();

            ServerParams data = getServerParams(mediationNativeAdConfiguration.getServerParameters());

            AdManager.INSTANCE.setCountryCode(context, data.getCountry());

            // This handler runs after build has returned, so it reads the loader from the field
            // once the field has been assigned.
            crackleAdLoader = new CrackleAdLoader.Builder(context, data.getAdUnitId())
                    .forNativeAd(crackleNativeAd -> {
                        TaskExecutor.INSTANCE.runOnMainThread(() -> {
                            try {
                                // The loader and ad are registered in AdManager before the mapper
                                // is built. An exception from either step is reported, and
                                // onSuccess is then not called for that ad.
                                AdManager.INSTANCE.addGamNativeAd(crackleAdLoader, crackleNativeAd);
                                // The mapper copies the Crackle assets, and the returned callback
                                // is kept for impression and click reports.
                                mediationNativeAdCallback = mediationAdLoadCallback.onSuccess(new CrackleNativeAdMapper(context, crackleNativeAd));
                            } catch (Throwable e) {
                                AdManager.INSTANCE.reportSspException(
                                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                                );
                            }
                        });
                        // Returns null to satisfy the callback's return type.
                        return null;
                    })
                    .withCrackleListener(new CrackleNewAdViewAdListener() {
                        // Load success is handled by the forNativeAd handler above.
                        @Override
                        public void onAdLoaded(@NonNull CrackleAd crackleAd) {
                        }

                        @Override
                        public void onAdImpression() {
                            TaskExecutor.INSTANCE.runOnMainThread(() -> {
                                if (mediationNativeAdCallback != null) {
                                    mediationNativeAdCallback.reportAdImpression();
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull AdsError adsError) {
                            TaskExecutor.INSTANCE.runOnMainThread(() -> {
                                // The failure is reported first, then the loader is destroyed and
                                // the field cleared. The null check skips the destroy when the
                                // field is already empty.
                                mediationAdLoadCallback.onFailure(new AdError(
                                        adsError.getCode(),
                                        adsError.getMessage(),
                                        DOMAIN_NAME
                                ));
                                if (crackleAdLoader != null) {
                                    crackleAdLoader.destroy();
                                    crackleAdLoader = null;
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            TaskExecutor.INSTANCE.runOnMainThread(() -> {
                                if (mediationNativeAdCallback != null) {
                                    mediationNativeAdCallback.reportAdClicked();
                                }
                            });
                        }
                    })
                    .build();

            try {
                // Same hundredths rule as the other formats, applied to the loader.
                crackleAdLoader.sfp(
                        Integer.parseInt(data.getFloorPrice()) / 100.0
                );
            } catch (Throwable e) {
                crackleAdLoader.sfp(0.0);
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            try {
                if (Boolean.parseBoolean(data.getTest())) {
                    crackleAdLoader.enableTestAd();
                }
            }catch (Throwable e){
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            // Native loading starts last, after floor and test flag are set.
            crackleAdLoader.loadAd();
        }catch (Throwable e){
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
        }
    }

    @Override
    public void loadAppOpenAd(
            @NonNull MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration,
            @NonNull MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback> mediationAdLoadCallback
    ) {
        // Same flow as loadInterstitialAd with a Crackle app-open ad. Events go to
        // appOpenAdListener, and the show lambda casts the context to Activity.
        try {
            AdManager.INSTANCE.setAdapterType("3");
            updateMediationInfo();
            updateUserInfo(mediationAppOpenAdConfiguration.getMediationExtras());

            Context context = mediationAppOpenAdConfiguration.getContext();

            ServerParams data = getServerParams(mediationAppOpenAdConfiguration.getServerParameters());

            final CrackleAppOpenAd appOpenAd = new CrackleAppOpenAd(context, data.getAdUnitId());

            appOpenAd.setListener(new CrackleNewAdListener() {
                @Override
                public void onAdClicked() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (appOpenAdListener != null) {
                            appOpenAdListener.reportAdClicked();
                        }
                    });
                }

                @Override
                public void onAdDisplayed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (appOpenAdListener != null) {
                            appOpenAdListener.onAdOpened();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        mediationAdLoadCallback.onFailure(new AdError(
                                adsError.getCode(),
                                adsError.getMessage(),
                                DOMAIN_NAME
                        ));
                        appOpenAd.releaseInstance();
                    });
                }

                @Override
                public void onAdDismissed() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (appOpenAdListener != null) {
                            appOpenAdListener.onAdClosed();
                        }
                        appOpenAd.releaseInstance();
                    });
                }

                @Override
                public void onAdFailedToShow(@NonNull AdsError adsError) {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (appOpenAdListener != null) {
                            appOpenAdListener.onAdFailedToShow(new AdError(
                                    adsError.getCode(),
                                    adsError.getMessage(),
                                    DOMAIN_NAME
                            ));
                        }
                        appOpenAd.releaseInstance();
                    });
                }

                @Override
                public void onAdImpression() {
                    TaskExecutor.INSTANCE.runOnMainThread(() -> {
                        if (appOpenAdListener != null) {
                            appOpenAdListener.reportAdImpression();
                        }
                    });
                }

                @Override
                public void onAdLoaded(double eCpm) {
                    // Stores the callback for the app-open handlers above. Until this runs, their
                    // null checks drop clicks, opens and impressions.
                    TaskExecutor.INSTANCE.runOnMainThread(() -> appOpenAdListener = mediationAdLoadCallback.onSuccess(showContext -> appOpenAd.showAd((Activity) showContext)));
                }
            });

            try {
                appOpenAd.sfp(
                        Integer.parseInt(data.getFloorPrice()) / 100.0
                );
            } catch (Throwable e) {
                appOpenAd.sfp(0.0);
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }


            try {
                if (Boolean.parseBoolean(data.getTest())) {
                    appOpenAd.enableTestAd();
                }
            }catch (Throwable e){
                AdManager.INSTANCE.reportSspException(
                        Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
                );
            }

            AdManager.INSTANCE.setCountryCode(context, data.getCountry());
            appOpenAd.loadAd();
        } catch (Throwable e) {
            AdManager.INSTANCE.reportSspException(
                    Log.getStackTraceString(e), "adapter=s3&av=1.2.7.1"
            );
        }
    }

    private static void setUnityMediationData() {
        try {
            Class<?> unityClass = Class.forName("com.unity3d.ads.UnityAds");
            Field versionField = unityClass.getDeclaredField("version");
            versionField.setAccessible(true);
            String sdkVersion = (String) versionField.get(null);
            if (sdkVersion != null) {
                String mediationVersion = "Admob~~~" + MobileAds.getVersion() + "~~~" + sdkVersion + ".0";
                AdManager.INSTANCE.putMediationData("4_ra", new MediationData(MediationNetwork.AdMob, mediationVersion));
            }
        } catch (Throwable ignored) {
        }
    }

    // Tries two lookups in turn: first a public static VERSION field, then, if that is missing or
    // not a String, a declared static getVersion method made accessible. Each lookup has its own
    // catch, so the second still runs when the first throws. A found version gets ".0" appended,
    // so 12.1.0 becomes 12.1.0.0.
    private static void setApplovinMediationData() {
        try {
            String sdkVersion = null;
            try {
                Object appLovinSdkVersion = AppLovinSdk.class
                        .getField("VERSION")
                        .get(null);
                if (appLovinSdkVersion instanceof String)
                    sdkVersion = (String) appLovinSdkVersion;
            } catch (Throwable ignored) {
            }

            if (sdkVersion == null) {
                try {
                    Method getVersionMethod = AppLovinSdk.class
                            .getDeclaredMethod("getVersion");
                    getVersionMethod
                            .setAccessible(true);
                    Object appLovinSdkVersion = getVersionMethod
                            .invoke(null);
                    if (appLovinSdkVersion instanceof String)
                        sdkVersion = (String) appLovinSdkVersion;
                } catch (Throwable ignored) {
                }
            }

            if (sdkVersion != null) {
                String mediationVersion = sdkVersion + ".0";
                AdManager.INSTANCE.putMediationData("1_ra", new MediationData(MediationNetwork.AdMob, mediationVersion));
            }
        } catch (Throwable ignored) {
        }
    }

    // Calls the static getSdkVersion on VungleAds by reflection. A non-String or empty result
    // stores nothing; any other value is stored with ".0" appended.
    private static void setVungleMediationData() {
        try {
            Class<?> vungleAdsClass = Class.forName("com.vungle.ads.VungleAds");
            Method getSdkVersionMethod = vungleAdsClass.getMethod("getSdkVersion");
            Object sdkVersionObj = getSdkVersionMethod.invoke(null);
            if (sdkVersionObj instanceof String) {
                String sdkVersion = (String) sdkVersionObj;
                if (!sdkVersion.isEmpty()) {
                    AdManager.INSTANCE.putMediationData("11_ra", new MediationData(MediationNetwork.AdMob, sdkVersion + ".0"));
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // Stores one fixed string under two keys. No SDK is probed, so this record is written on every
    // call.
    private static void setMintegralMediationData() {
        try {
            String mediationVersion = "Y+H6DFttYrPQYcIBiQKwJQKQYrN=";
            AdManager.INSTANCE.putMediationData("5_ra", new MediationData(MediationNetwork.AdMob, mediationVersion));
            AdManager.INSTANCE.putMediationData("12_ra", new MediationData(MediationNetwork.AdMob, mediationVersion));
        } catch (Throwable ignored) {
        }
    }

    // Stores "Admob~~~" followed by the text of MobileAds.getVersion(), with no other SDK needed.
    private static void setDtMediationData() {
        try {
            String mediationVersion = "Admob~~~" + MobileAds.getVersion();
            AdManager.INSTANCE.putMediationData("6_ra", new MediationData(MediationNetwork.AdMob, mediationVersion));
        } catch (Throwable ignored) {
        }
    }

    // Calls LevelPlay.getSdkVersion by reflection and joins four parts: "Admob", that version with
    // ".0" added and dots removed, "SDK", and the Google Mobile Ads version text with dots
    // removed. LevelPlay 8.1.0 gives "Admob8100SDK" followed by those digits. The same string is
    // stored under two keys.
    private static void setIsMediationData() {
        try {
            Class<?> levelPlayClass = Class.forName("com.unity3d.mediation.LevelPlay");
            Method getSdkVersionMethod = levelPlayClass.getMethod("getSdkVersion");
            Object sdkVersionObj = getSdkVersionMethod.invoke(null);
            if (sdkVersionObj instanceof String) {
                String sdkVersion = (String) sdkVersionObj;
                String mediationVersion = "Admob" + getVersionCode(sdkVersion + ".0") + "SDK" + getVersionCode(MobileAds.getVersion().toString());
                AdManager adManager = AdManager.INSTANCE;
                adManager.putMediationData("2_ra", new MediationData(MediationNetwork.AdMob, mediationVersion));
                adManager.putMediationData("9_ra", new MediationData(MediationNetwork.AdMob, mediationVersion));
            }
        } catch (Throwable ignored) {
        }
    }

    // Wraps a drawable and its URI as Google's NativeAd.Image and reports a fixed scale of 1.0.
    public static class CrackleNativeImage extends NativeAd.Image {

        public final Drawable drawable;
        public final Uri uri;

        public CrackleNativeImage(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public double getScale() {
            return 1.0;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }

    public static class CrackleNativeAdMapper extends NativeAdMapper {

        /**
         * Copies each text asset and the star rating only when non-null, then the icon, main
         * image, media view and video flag. A missing asset is left unset rather than failing the
         * mapping.
         */
        public CrackleNativeAdMapper(Context context, CrackleNativeAd crackleNativeAd) {
            super();

            if (crackleNativeAd.getHeadline() != null) {
                setHeadline(crackleNativeAd.getHeadline());
            }

            if (crackleNativeAd.getBody() != null) {
                setBody(crackleNativeAd.getBody());
            }

            if (crackleNativeAd.getCallToAction() != null) {
                setCallToAction(crackleNativeAd.getCallToAction());
            }

            if (crackleNativeAd.getStarRating() != null) {
                setStarRating(crackleNativeAd.getStarRating());
            }

            if (crackleNativeAd.getAdvertiser() != null) {
                setAdvertiser(crackleNativeAd.getAdvertiser());
            }

            if (crackleNativeAd.getStore() != null) {
                setStore(crackleNativeAd.getStore());
            }

            // Uses a drawable the Crackle ad already holds if it has one; otherwise it opens the
            // icon URI through the ContentResolver and decodes it. Any exception leaves the icon
            // unset without affecting the other assets.
            try {
                if (crackleNativeAd.getIconUri() != null) {
                    if (crackleNativeAd.getIconDrawable() != null) {
                        setIcon(new CrackleNativeImage(crackleNativeAd.getIconDrawable(), crackleNativeAd.getIconUri()));
                    } else {
                        InputStream inputStream = context.getContentResolver().openInputStream(crackleNativeAd.getIconUri());
                        // createFromStream decodes the opened stream, using the URI text as its
                        // source name.
                        Drawable drawable = Drawable.createFromStream(inputStream, crackleNativeAd.getIconUri().toString());
                        assert inputStream != null;
                        inputStream.close();
                        setIcon(new CrackleNativeImage(drawable, crackleNativeAd.getIconUri()));
                    }
                }
            } catch (Exception ignore) {
            }

            // A single main image is wrapped in a one-element list, with the same drawable-first
            // fallback and error handling as the icon.
            try {
                if (crackleNativeAd.getMainImageUri() != null) {
                    if (crackleNativeAd.getMainImageDrawable() != null) {
                        setImages(Collections.singletonList(new CrackleNativeImage(crackleNativeAd.getMainImageDrawable(), crackleNativeAd.getMainImageUri())));
                    } else {
                        InputStream inputStream = context.getContentResolver().openInputStream(crackleNativeAd.getMainImageUri());
                        Drawable drawable = Drawable.createFromStream(inputStream, crackleNativeAd.getMainImageUri().toString());
                        assert inputStream != null;
                        inputStream.close();
                        setImages(Collections.singletonList(new CrackleNativeImage(drawable, crackleNativeAd.getMainImageUri())));
                    }
                }
            } catch (Exception ignore) {
            }

            if (crackleNativeAd.getMedia() != null) {
                setMediaView(crackleNativeAd.getMedia());
            }

            // isVideoContent may return null, and Boolean.TRUE.equals treats null as false.
            setHasVideoContent(Boolean.TRUE.equals(crackleNativeAd.isVideoContent()));

            // With both overrides on, Google does not record clicks or impressions itself. They
            // arrive through mediationNativeAdCallback from the loader's listener in
            // loadNativeAdMapper.
            setOverrideClickHandling(true);
            setOverrideImpressionRecording(true);
        }
    }

    // Binds the Google native ad to its view, replaces all child views with one view that
    // CrackleGamNativeAdView builds from the binder, and returns the same NativeAdView. The
    // response id goes in the adUnitId argument, or an empty string when the response info or its
    // id is null.
    public static NativeAdView showNativeAd(Context context, NativeAd nativeAd, NativeAdView nativeAdView, CrackleNativeAdViewBinder viewBinder) {
        nativeAdView.setNativeAd(nativeAd);
        // Clearing the children first keeps views from an earlier bind out of the new layout.
        nativeAdView.removeAllViews();
        String adUnitId = "";

        if (nativeAd.getResponseInfo() != null && nativeAd.getResponseInfo().getResponseId() != null) {
            adUnitId = nativeAd.getResponseInfo().getResponseId();
        }

        nativeAdView.addView(CrackleGamNativeAdView.INSTANCE.showNativeAd(context, adUnitId, viewBinder));
        return nativeAdView;
    }

}
