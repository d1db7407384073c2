/*
 * Loads AdMob banner ads into a caller's FrameLayout, showing a shimmer placeholder while a
 * request runs, and on failure can swap in a cross-promotion view described by remote config JSON.
 * init must run first to set the application context, default ad unit id and config key; until
 * then loadBanner only reports false to its callback. Each load inflates a fresh container,
 * attaches a listener that logs load, impression, click and paid events and may schedule a delayed
 * reload after an impression. The refreshScheduled flag and lastLoadTime are shared by every
 * banner this instance loads, and clearAds and destroyAdsIn tear AdViews down and cancel their
 * pending reloads.
 */
package com.hk.draberex.ads.admob.banner;

import com.pritebex.fastlauncher.R;

import app.ads.AdRevenueLogger;
import app.ads.CrackleAdsManager;

import app.bannerads.BannerAdLoader;

import app.ads.callback.AdCallback;

import ads.provider.AdManagerProvider;
import ads.provider.AppConfig;
import ads.provider.AdLogger;

import app.ads.model.ImageModel;
import app.ads.model.NoAdsModel;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.os.HandlerCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk.draberex.ads.admob.nativead.NativeAdBinder;

import ads.core.AdEventLogger;
import ads.core.AdType;
import ads.core.AdsScreenExtensions;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.analytics4.EventFactory;

public class BannerAdManager implements BannerAdLoader {

    /**
     * Application context set by init; while it is null, loadBanner gives up and reports no ad.
     */
    private Context appContext;
    /**
     * Ad unit id used when the caller passes an empty id, always in debug mode and otherwise as
     * the fallback for the configKey lookup.
     */
    private String defaultAdUnitId;
    private String configKey;
    /**
     * One flag for the whole instance, so while any banner's reload is pending, impressions on
     * other banners from this instance schedule none.
     */
    private boolean refreshScheduled = false;
    /**
     * Reloads are posted here with their AdView as the token, which is how cancelRefresh finds and
     * removes them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both the first load and every reload go through here, so a reload asks for the same
     * collapsible or plain request as the first one.
     */
    private AdRequest buildAdRequest(boolean collapsible, String collapsibleValue) {
        if (collapsible) {
            return buildCollapsibleRequest(collapsibleValue);
        } else {
            return new AdRequest.Builder().build();
        }
    }

    private AdRequest buildCollapsibleRequest(String gravity) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        // The gravity string goes into the AdMob adapter's network extras unchanged under the key
        // "collapsible".
        extras.putString("collapsible", gravity);
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return adRequestBuilder.build();
    }

    private AdSize getAdaptiveSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp, truncating: 1080 px at density 2.75 gives
        // 392.7, so 392 dp.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(),adWidth);
    }

    /**
     * Two passes: the first finds the smallest gap between the banner's aspect ratio and each
     * image's width/height, the second loads the first image whose gap equals it exactly. Both
     * passes compute the ratio the same way, so the equality holds. Example: banner 320x50 has
     * ratio 6.4; images of ratio 6.0 and 8.0 give gaps of about 0.4 and 1.6, so the 6.0 image is
     * loaded. An empty list loads nothing.
     */
    private void applyNativeByRatio(float bannerRatio, ImageView img, List<ImageModel> images) {
        float minDelta = Float.MAX_VALUE;

        for (ImageModel image : images) {
            float imageRatio = (float) image.getWidth() / image.getHeight();
            float delta = Math.abs(bannerRatio - imageRatio);
            AdLogger.logDebug("BannerAdsManagerImpl", "applyNative: " + minDelta + " " + delta);
            if (delta < minDelta) minDelta = delta;

        }
        // Load the image whose aspect ratio is closest to the banner's
        for (ImageModel image : images) {
            float imageRatio = (float) image.getWidth() / image.getHeight();
            if (Math.abs(bannerRatio - imageRatio) == minDelta) {

                RequestBuilder<Drawable> url = Glide.with(img).load(image.getLink());
                // A zero resource id means no placeholder is shown while Glide loads.
                if (placeholderRes != 0) {
                    url = (RequestBuilder<Drawable>) url.placeholder(placeholderRes);
                }
                url.into(img);

                break;
            }

        }
    }

    /**
     * Only the first URL is used; with an empty list the ImageView stays blank.
     */
    private void applyNativeImage(ImageView img, List<String> urls) {
        if (!urls.isEmpty()) {
            RequestBuilder<Drawable> url = Glide.with(img).load(urls.get(0));
            if (placeholderRes != 0) {
                url = (RequestBuilder<Drawable>) url.placeholder(placeholderRes);
            }
            url.into(img);
        }
    }

    private static void notifyNoAd(AdCallback callback) {
        callback.onResult(false);
    }

    /**
     * Sends an "ad_paid" analytics event carrying the value in micros and its currency, then
     * passes the same value, its precision type and the adapter class name from the response to
     * AdRevenueLogger. The caller passes the network name in the adPlacement slot.
     */
    private static void reportPaidEvent(Context context, String adUnitId, String placement, String adPlacement, ResponseInfo responseInfo, AdValue value) {
        sendAdEvent(context, adUnitId, placement, "ad_paid", value.getValueMicros(), value.getCurrencyCode());

        AdRevenueLogger.logPaidAdEvent(
                context,
                value.getValueMicros(),
                value.getPrecisionType(),
                adUnitId,
                adPlacement,
                "banner",
                placement,
                AdRevenueLogger.getAdapterClassName(responseInfo)
        );
    }

    private static void logAdEvent(Context context, String adUnitId, String placement, String type) {
        // Non-revenue events carry a value of zero and an empty currency code.
        sendAdEvent(context, adUnitId, placement, type, 0.0, "");
    }

    private static void sendAdEvent(Context context, String adUnitId, String placement, String type,
                                    double value, String currencyCode) {
        // Every event built here carries the ad type "banner".
        EventFactory.adEvent()
                .setAdPlace(placement)
                .setAdType("banner")
                .setAdUnitId(adUnitId)
                .setAdEvent(type)
                .setAdRevenue(value)
                .setCurrency(currencyCode)
                .send(context);
    }

    /**
     * Remote config key holding the cross-ad JSON; when empty, "no_ads_model" is read instead.
     */
    private String modelKey = "";
    private int placeholderRes = 0;
    /**
     * These styling overrides apply only to the inflated type 2 cross ad, and to any cross ad for
     * backgroundColor; a null or zero value keeps the layout's own look.
     */
    private Integer primaryTextColor = null;
    private Integer buttonTintColor = null;
    private Integer buttonTextColor = null;
    private Integer backgroundColor = null;
    private int cornerRadius = 0;

    /**
     * Builds a fallback view from a NoAdsModel read from remote config, or from defaultConfig when
     * none parses. It returns with the container untouched when both are null. Type 1 shows the
     * first image URL, type 3 shows the image closest to the banner's ratio, and type 2 inflates a
     * card with icon, title, body and call to action. Any other type adds nothing and leaves the
     * failed AdView in place.
     */
    private void applyCrossAd(
            Activity activity,
            LinearLayout bannerContainer,
            AdSize adSize,
            String placement
    ) {
        View viewNoAds = null;
        NoAdsModel noAdsModel = null;
        try {
            noAdsModel = new Gson().fromJson(
                    AppConfig.getInstance().getString(TextUtils.isEmpty(modelKey) ? "no_ads_model" : modelKey),
                    new TypeToken<NoAdsModel>() {}
            );
        } catch (Exception e) {
            Log.w("BannerAdsManagerImpl", "applyNative: ", e);
        }
        if (noAdsModel == null) {
            noAdsModel = this.defaultConfig;
        }
        if (noAdsModel == null) {
            return;
        }
        switch (noAdsModel.getType()) {
            case 1:
            case 3: {
                ImageView img = new ImageView(activity);
                viewNoAds = img;
                // Sized to the banner's pixel dimensions so the fallback takes the same space the
                // AdView would have used.
                viewNoAds.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                adSize.getWidthInPixels(activity),
                                adSize.getHeightInPixels(activity)
                        )
                );
                if (noAdsModel.getType() == 3) {
                    // Width and height here are in dp, so the ratio is unitless and comparable
                    // with the image ratios.
                    float bannerRatio = (float) adSize.getWidth() / adSize.getHeight();
                    Optional.ofNullable(noAdsModel.getImagesWithSize()).ifPresent(images -> applyNativeByRatio(bannerRatio, img,images));
                } else {
                    Optional.ofNullable(noAdsModel.getImages()).ifPresent(urls -> applyNativeImage(img, urls));
                }


                NativeAdBinder.bindCrossAd(activity, viewNoAds, noAdsModel, placement, "banner");
                break;
            }
            case 2: {
                viewNoAds = LayoutInflater.from(activity).inflate(R.layout.banner_cross_ad, bannerContainer, false);
                AdLogger.logDebug("BannerAdsManagerImpl", "updateCrossAds: size " + adSize.getWidth() + " "+adSize.getHeight());
                viewNoAds.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                adSize.getWidthInPixels(activity),
                                adSize.getHeightInPixels(activity)
                        )
                );
                ImageView nativeImg = viewNoAds.findViewById(R.id.nativeIcon);
                TextView nativeTitle = viewNoAds.findViewById(R.id.nativeTitle);
                TextView nativeSub = viewNoAds.findViewById(R.id.nativeDescription);
                TextView nativeCTA = viewNoAds.findViewById(R.id.nativeCallToAction);
                if (primaryTextColor != null) {
                    nativeTitle.setTextColor(primaryTextColor);
                    nativeSub.setTextColor(primaryTextColor);
                }
                if (buttonTintColor != null) {
                    ViewCompat.setBackgroundTintList(nativeCTA, ColorStateList.valueOf(buttonTintColor));
                }
                if (buttonTextColor != null) {
                    nativeCTA.setTextColor(buttonTextColor);
                }
                if (noAdsModel.getIcon() != null) {
                    // A non-zero cornerRadius rounds the icon through Glide's RoundedCorners
                    // transform.
                    if (cornerRadius != 0) {
                        RequestBuilder<Drawable> nativeImgB =
                                Glide.with(nativeImg).load(noAdsModel.getIcon());
                        nativeImgB = (RequestBuilder<Drawable>) nativeImgB.transform(new RoundedCorners(cornerRadius));
                        nativeImgB.into(nativeImg);
                    }else{
                        Glide.with(nativeImg).load(noAdsModel.getIcon()).into(nativeImg);
                    }
                }
                nativeTitle.setText(noAdsModel.getHeadline());
                nativeSub.setText(noAdsModel.getBody());
                // A null call to action keeps whatever text the inflated layout already holds.
                if (noAdsModel.getCallToAction() != null) {
                    nativeCTA.setText(noAdsModel.getCallToAction());
                }
                NativeAdBinder.bindCrossAd(activity, viewNoAds, noAdsModel, placement, "banner");
                break;
            }
            default:
                break;
        }
        if (viewNoAds != null) {
            if (backgroundColor != null) {
                viewNoAds.setBackgroundColor(backgroundColor);
            }

            // Clearing first destroys the failed AdView and any earlier fallback, so the container
            // ends up with only the new view.
            destroyAdsIn(bannerContainer);
            bannerContainer.addView(viewNoAds);
        }
    }

    /**
     * Every AdView child gets an empty listener, so late callbacks do nothing, plus a null paid
     * listener, a cancelled reload and destruction. Then all children are removed, non-AdView ones
     * included.
     */
    public void destroyAdsIn(LinearLayout bannerContainer) {

        for (int i = 0; i < bannerContainer.getChildCount(); i++) {
            if (bannerContainer.getChildAt(i) instanceof AdView) {
                AdView adView = (AdView) bannerContainer.getChildAt(i);
                adView.setAdListener(new AdListener() {
                });
                adView.setOnPaidEventListener(null);
                cancelRefresh(adView);
                CrackleAdsManager.destroyAdView(adView);
                adView.destroy();
            }
        }
        bannerContainer.removeAllViews();
    }

    /**
     * Time of the latest successful load by any banner of this instance; click logging reports the
     * time elapsed since it.
     */
    private long lastLoadTime = 0L;

    /**
     * Fallback cross-ad model used when remote config yields none; when it is null, a failed load
     * shows no cross ad.
     */
    private NoAdsModel defaultConfig;


    /**
     * Called through both interface overloads. An empty adUnitId is resolved from config first,
     * and placement may be replaced by the container's tag.
     */
    public void loadBanner(
            Activity activity,
            FrameLayout bannerCont,
            String placement,
            String adUnitId,
            boolean isCollapsible,
            String gravity,
            AdCallback listener) {

        if (TextUtils.isEmpty(adUnitId)) {
            // In debug mode the default id is always used; otherwise the remote config value for
            // configKey wins, with the default as fallback.
            adUnitId = AdManagerProvider.getInstance().isDebugMode() ? defaultAdUnitId : AppConfig.getInstance().getStringOr(configKey, defaultAdUnitId);
        }
        // Without init or any usable id, nothing is inflated and the callback, if there is one,
        // gets false.
        if (appContext == null || TextUtils.isEmpty(adUnitId)) {
            Optional.ofNullable(listener).ifPresent(l -> notifyNoAd(l));
            return;
        }
        try {
            // The listener keeps only a weak reference to the activity, and the reference is
            // cleared after the first failure or impression.
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            LinearLayout llMain;
            llMain = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.banner_container, bannerCont, false);
            ShimmerFrameLayout shimmerFrameLayout = llMain.findViewById(R.id.shimmerContainer);
            LinearLayout llAds = llMain.findViewById(R.id.adsContainer);
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();

            Activity activityForAd = activityRef.get();
            // Collapsible banners are built on the activity context; plain ones use the
            // application context.
            Context ads_ctx = isCollapsible && activityForAd != null ? activityForAd : appContext;
            final AdView adView = new AdView(ads_ctx);
            // With no activity, the fixed BANNER size is used and the shimmer keeps its layout
            // height; otherwise the shimmer is set to the adaptive height so the placeholder
            // reserves the banner's space.
            AdSize adSize = activityForAd == null ? AdSize.BANNER : getAdaptiveSize(activityForAd);
            if (activityForAd != null) {
                shimmerFrameLayout.getLayoutParams().height = adSize.getHeightInPixels(activityForAd);
            }
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);
            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Clears whatever the newly inflated ads container already holds before the new AdView
            // goes in.
            destroyAdsIn(llAds);
            llAds.addView(adView, params);

            // A tag on the container overrides the placement argument for every event and for the
            // refresh config key below.
            if (bannerCont.getTag() != null) {
                placement = bannerCont.getTag().toString();
            }
            String placementName = placement;
            // This local shadows the field, so the listener callbacks below log against the
            // application context.
            Context appContext = this.appContext.getApplicationContext();
            bannerCont.setVisibility(View.VISIBLE);

            AdView finalAdView = adView;
            final String placementForEvent = placement;

            // Reads "banner_<placement>_refresh_time", so placement "home" reads
            // "banner_home_refresh_time"; the default 0 turns reloads off.
            final long refreshDelay = AppConfig.getInstance().getLong( "banner_" + placement + "_refresh_time", 0);

            // Counts reloads for this banner only; each new loadBanner call starts again from
            // zero.
            java.util.concurrent.atomic.AtomicInteger retryCount = new AtomicInteger(0);

            // Held weakly and cleared after the first failure or impression, so the callback hears
            // at most one result per loadBanner call.
            WeakReference<AdCallback> callbackRef = new WeakReference<>(listener);

            final String finalAdUnitId = adUnitId;
            final String finalGravity = gravity;
            final boolean finalIsCollapsible = isCollapsible;
            // Each banner keeps its own start time, and every refresh load resets it before its
            // request starts.
            final AtomicLong requestStart = new AtomicLong(System.currentTimeMillis());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.d("BannerAdsManagerImpl", "onAdFailedToLoad: " + loadAdError.getMessage());
                    logAdEvent(appContext, finalAdUnitId, placementName, "ad_load_failed");

                    Activity activityForCallback = activityRef.get();
                    if ((AppConfig.getInstance().getBoolean("show_cross_ads_banner") || AdManagerProvider.getInstance().isDebugMode()) && activityForCallback != null) {
                        applyCrossAd(activityForCallback, llAds, adSize, placementName);
                        AdEventLogger.INSTANCE.logShown(new AdType.BannerType(AdsScreenExtensions.getBannerRatio(), bannerCont.getId()), placementName);

                    } else {
                        llAds.setVisibility(View.GONE);
                    }
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    Optional.ofNullable(callbackRef.get()).ifPresent(l -> notifyNoAd(l));
                    AdRevenueLogger.logAdRequest(appContext.getApplicationContext(), "banner", finalAdView, finalAdUnitId, false, System.currentTimeMillis() - requestStart.get());
                    // Because these references are cleared, a failure on a later reload cannot
                    // show a cross ad and hides the container instead.
                    callbackRef.clear();
                    activityRef.clear();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    logAdEvent(appContext, finalAdUnitId, placementName, "ad_load_success");

                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    // A successful reload makes the ads container visible again even if an earlier
                    // failure hid it.
                    llAds.setVisibility(View.VISIBLE);
                    lastLoadTime = System.currentTimeMillis();
                    AdRevenueLogger.logAdRequest(appContext.getApplicationContext(), "banner", finalAdView, finalAdUnitId, true, System.currentTimeMillis() - requestStart.get());
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    logAdEvent(appContext, finalAdUnitId, placementName, "ad_show");
                    AdEventLogger.INSTANCE.logShown(new AdType.BannerType(finalIsCollapsible ? AdsScreenExtensions.getCollapsibleBannerRatio() : AdsScreenExtensions.getBannerRatio(), bannerCont.getId()), placementName);
                    Optional.ofNullable(callbackRef.get()).ifPresent(l -> notifyLoaded(l));
                    if(!finalAdView.isCollapsible() && !refreshScheduled){
                        if(refreshDelay>3000 &&  retryCount.get() < AppConfig.getInstance().getLong("banner_max_refresh_count",10)) {
                            refreshScheduled = true;
                            // The AdView is the token, so cancelRefresh can remove this reload
                            // when the banner is torn down.
                            HandlerCompat.postDelayed(mainHandler, () -> retryLoad(finalAdView,finalIsCollapsible,finalGravity,retryCount), finalAdView, refreshDelay);
                        }
                    }
                    callbackRef.clear();
                    activityRef.clear();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground();

                    logAdEvent(appContext, finalAdUnitId, placementName, "ad_click");
                    // The reported time is measured from the last successful load of any banner in
                    // this instance, not only this one.
                    AdRevenueLogger.logAdClick(appContext.getApplicationContext(), "banner", finalAdView, finalAdUnitId, placementName, System.currentTimeMillis() - lastLoadTime);
                }

                // Resets requestStart so the logged duration covers only this reload, then clears
                // the shared flag so the next impression can schedule again, and counts the
                // reload.
                private void retryLoad(AdView adView, boolean isCollapsible, String gravity, java.util.concurrent.atomic.AtomicInteger retryCount) {
                    requestStart.set(System.currentTimeMillis());
                    adView.loadAd(buildAdRequest(isCollapsible, gravity));
                    refreshScheduled = false;
                    retryCount.addAndGet(1);
                }

                private static void notifyLoaded(AdCallback callback) {
                    callback.onResult(true);
                }
            });

            // Both values are read when each paid event arrives, so they match the ad that earned it.
            adView.setOnPaidEventListener(value ->
                    reportPaidEvent(appContext, finalAdUnitId, placementForEvent, AdRevenueLogger.getNetworkName(adView), adView.getResponseInfo(), value)
            );

            // The load starts before the new container is attached to bannerCont; the old contents
            // are removed only after loadAd has been called.
            logAdEvent(this.appContext, adUnitId, placement, "ad_start_load");
            adView.loadAd(buildAdRequest(isCollapsible, gravity));
            bannerCont.removeAllViews();
            bannerCont.addView(llMain);
            bannerCont.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any exception during setup hides the container and reports false to the original
            // listener.
            Log.e("BannerAdsManagerImpl", "applyBanner : Exception", e);
            bannerCont.setVisibility(View.GONE);
            Optional.ofNullable(listener).ifPresent(l -> notifyLoadError(l));
        }


    }

    private static void notifyLoadError(AdCallback callback) {
        callback.onResult(false);
    }

    /**
     * A runnable posted with a token is queued as a message with what 0 and that token, so this
     * finds a pending reload for this AdView. The shared flag is reset only when one was actually
     * pending.
     */
    private void cancelRefresh(AdView adView) {
        if (mainHandler.hasMessages(0, adView)) {
            mainHandler.removeCallbacksAndMessages(adView);
            refreshScheduled = false;
        }
    }

    // BannerAdLoader implementation
    @Override
    public void init(Context context, String adUnitId, String configKey) {
        // Keeps the application context so later loads never hold the caller's own context.
        this.appContext = context.getApplicationContext();
        this.defaultAdUnitId = adUnitId;
        this.configKey = configKey;
    }

    @Override
    public void loadBanner(Activity activity, FrameLayout bannerContainer, String placement, String adUnitId, AdCallback callback) {
        // A plain banner: not collapsible and with an empty gravity.
        loadBanner(activity, bannerContainer, placement, adUnitId, false, "", callback);
    }



    @Override
    public void loadCollapsibleBanner(Activity activity, FrameLayout bannerContainer, String placement, String gravity, String adUnitId, AdCallback callback) {
        // The gravity is passed through to the "collapsible" request extra on the first load and
        // on every reload.
        loadBanner(activity, bannerContainer, placement, adUnitId, true, gravity, callback);
    }

    @Override
    public void clearAds(FrameLayout container) {
        try {
            if (container.getChildAt(0) instanceof ViewGroup) {
                ViewGroup llMainAd = (ViewGroup) container.getChildAt(0);
                for (int i = 0; i < llMainAd.getChildCount(); i++) {
                    if (llMainAd.getChildAt(i) instanceof AdView) {
                        AdView adView1 = (AdView) llMainAd.getChildAt(i);
                        adView1.setAdListener(new AdListener() {
                        });
                        adView1.setOnPaidEventListener(null);
                        cancelRefresh(adView1);
                        CrackleAdsManager.destroyAdView(adView1);
                        adView1.removeAllViews();
                        adView1.destroy();
                    } else if (llMainAd.getChildAt(i) instanceof ViewGroup) {
                        ViewGroup llAd = (ViewGroup) llMainAd.getChildAt(i);
                        for (int j = 0; j < llAd.getChildCount(); j++) {
                            if (llAd.getChildAt(j) instanceof AdView) {
                                AdView adView2 = (AdView) llAd.getChildAt(j);
                                adView2.setAdListener(new AdListener() {
                                });
                                adView2.setOnPaidEventListener(null);
                                cancelRefresh(adView2);
                                CrackleAdsManager.destroyAdView(adView2);
                                adView2.removeAllViews();
                                adView2.destroy();
                            }
                        }
                        llAd.removeAllViews();
                    }
                }
                llMainAd.removeAllViews();
            }
            // Runs even when the first child is not a ViewGroup, so the container always ends up
            // empty unless an exception came first.
            container.removeAllViews();
        } catch (Exception e) {
            Log.e("BannerAdsManagerImpl", "clearAds: ", e);
        }
    }
}
