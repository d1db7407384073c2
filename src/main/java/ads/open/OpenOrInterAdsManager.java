/*
 * Loads one full-screen ad at a time and shows it over an activity behind a loading dialog. loadAd
 * asks the interstitial loader first and falls back to the app-open loader, or the reverse when
 * load_open_splash_first is set, storing the result in currentAd. showAdIfReady wires callbacks
 * onto that ad; on show, dismissal or failure they clear currentAd and showing, close the dialog
 * and log events. lastShownTime, set when an ad appears, gates new loads and times dismissals and
 * clicks. initLoaders and setAdUnitId must run before loadAd, since the loaders start null.
 */
package ads.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ads.AdRevenueLogger;
import app.ads.AdsExtension;
import app.ads.AdsUtils;
import app.ads.FullScreenAdCallback;
import app.ads.LoadingDialog;
import app.ads.callback.AdCallback2;

import app.analytics4.EventFactory;

import ads.core.AdEventLogger;
import ads.core.AdType;

import ads.provider.AdManagerProvider;
import ads.provider.AppConfig;

import app.openads.BannerAd;

import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.hk.draberex.ads.admob.nativead.NativeFullAfterHelper;
import com.hk.draberex.ads.provider.common.ValueHolder;

import java.util.Optional;

public class OpenOrInterAdsManager implements BannerAd {
  /**
   * Runs the native full-screen step that can follow an open or interstitial ad; every loadAd path
   * and showOpenAds go through it.
   */
  private final NativeFullAfterHelper nativeAdManager;
  /**
   * Interstitial loader created by initLoaders; null until that runs.
   */
  private AdLoader2 primaryLoader;
  /**
   * App-open loader; tried first only when load_open_splash_first is set, otherwise used as the
   * fallback.
   */
  private AdLoader2 secondaryLoader;
  /**
   * Time the last ad appeared, set in onAdShowed; it starts at 0, so the first interval check
   * passes.
   */
  private long lastShownTime;
  private Context appContext;
  private String adUnitId;
  /**
   * The loaded ad waiting to be shown; set by the load handlers and nulled once it appears or
   * fails, so a new load can start while one is on screen.
   */
  private FullScreenAd currentAd = null;

  /**
   * True from the moment showAdIfReady commits to a show until dismissal or failure; blocks a
   * second show.
   */
  private boolean showing = false;
  /**
   * Raised when a load starts and lowered by whichever handler ends the chain, so overlapping
   * loadAd calls do not start a second load.
   */
  private boolean loadingAd = false;

  public OpenOrInterAdsManager() {
    nativeAdManager = new NativeFullAfterHelper(new EnableCondition("native_full", "after_inter_or_open"));
  }

  /**
   * Static bridge that OpenAdShowTask calls to reach the private dismissal handler.
   */
  public static void handleAdDismissed(OpenOrInterAdsManager openOrInterAdsManager, FullScreenAd ad, AdCallback2 adCallback, ValueHolder dialogHolder, String adType, String network, String adId) {
    openOrInterAdsManager.onAdDismissed(ad, adCallback, dialogHolder, adType, network, adId);
  }

  /**
   * Compares elapsed time with time_interval_app_open, default 30000 ms; abs keeps the gap
   * positive if the clock was set back. Example: shown at 100000 and checked at 120000 gives
   * 20000, below 30000, so false.
   */
  private boolean isIntervalElapsed() {
    long interval = AppConfig.getInstance().getLong("time_interval_app_open", 30000L);
    return Math.abs(System.currentTimeMillis() - lastShownTime) >= interval;
  }

  /**
   * Closes the dialog only if it is still showing; a dismiss that throws is logged rather than
   * passed up.
   */
  private void dismissAdDialog(LoadingDialog dialog) {
    if (dialog != null && dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        Log.e("OpenOrInterAdsManager", "dismissAdDialog: e " + e);
      }
    }
  }

  /**
   * Last step of the default chain, after the app-open fallback. A null result leaves currentAd as
   * it was, but loadingAd is still lowered and the caller still completed. Load time is logged
   * under app_open only when check_load_time_ads is set.
   */
  private void onOpenAdLoaded(long loadStartTime, AdCallback2 restoredCallback, FullScreenAd loadedAd) {
    Log.d("OpenOrInterAdsManager", "load: loaded open " + loadedAd);
    if (loadedAd != null) {
      currentAd = loadedAd;
    }
    if (AppConfig.getInstance().getBoolean("check_load_time_ads")) {
      long loadTime = System.currentTimeMillis() - loadStartTime;
      AdRevenueLogger.logAdLoadTime(appContext, "app_open", loadTime);
    }

    loadingAd = false;
    restoredCallback.onComplete();
  }

  /**
   * First result of the default chain. Null sends the same unit id and start time to the app-open
   * loader; otherwise the ad is kept and the chain ends here.
   */
  private void onInterstitialLoaded(long loadStartTime, AdCallback2 restoredCallback, FullScreenAd loadedAd) {
    Log.d("OpenOrInterAdsManager", "load: loaded inter " + loadedAd);

    if (loadedAd == null) {
      secondaryLoader.setAdUnitId(adUnitId);
      secondaryLoader.load(adIfReload -> onOpenAdLoaded(loadStartTime, restoredCallback, adIfReload));
    } else {
      currentAd = loadedAd;
      loadingAd = false;
      restoredCallback.onComplete();
    }
  }

  /**
   * Passed to runIfEnabled when a real load starts, because the caller's callback is completed by
   * the load handlers instead.
   */
  private static void noOp() {
    // no-op
  }

  /**
   * Ends the open-first chain after the interstitial retry; as in onOpenAdLoaded, null keeps
   * currentAd and still completes.
   */
  private void onSplashOpenLoaded(AdCallback2 restoredCallback, FullScreenAd splashOpenAd) {
    if (splashOpenAd != null) {
      currentAd = splashOpenAd;
    }
    loadingAd = false;
    restoredCallback.onComplete();
  }

  /**
   * First result of the open-first chain; a null app-open ad triggers one interstitial attempt.
   */
  private void onSplashLoaded(AdCallback2 restoredCallback, FullScreenAd splashAd) {
    if (splashAd == null) {
      primaryLoader.setAdUnitId(adUnitId);

      primaryLoader.load(retriedOpenAd -> onSplashOpenLoaded(restoredCallback, retriedOpenAd));
    } else {
      currentAd = splashAd;
      loadingAd = false;
      restoredCallback.onComplete();
    }
  }

  /**
   * Frees currentAd only if it still holds this ad, since onAdShowed has usually nulled it and a
   * newer load may have filled it. Then completes the caller, closes the dialog and logs time
   * since the ad appeared, e.g. shown at 10000 and dismissed at 25000 gives 15000 ms.
   */
  private void onAdDismissed(FullScreenAd ad, AdCallback2 adCallback, ValueHolder dialogHolder, String adType, String network, String adId) {
    ad.setFullScreenContentCallback(null);
    if (currentAd == ad) {
      currentAd = null;
    }
    showing = false;
    Log.d("OpenOrInterAdsManager", "onAdDismissedFullScreenContent. " + adCallback);

    if (AdsUtils.isOneTimeInterDisabledAfterSplash()) {
      AdManagerProvider.getInstance().getDefaultLoadInter().resetInterCounter();
    }

    Optional.ofNullable(adCallback).ifPresent(AdCallback2::onComplete);

    LoadingDialog loadingDialog = (LoadingDialog) dialogHolder.get();

    dismissAdDialog(loadingDialog);
    dialogHolder.clear();
    long durationMs = System.currentTimeMillis() - lastShownTime;
    AdRevenueLogger.logAdComplete(appContext.getApplicationContext(), adType, network, adId, this.adUnitId, durationMs, null);
  }

  /**
   * Unlike dismissal, clears currentAd without checking identity and logs ad_show_failed; the
   * caller is still completed and the dialog closed so the flow goes on.
   */
  private void onAdFailedToShow(FullScreenAd ad, AdCallback2 restoredCallback, String adType, String adId, ValueHolder dialogHolder, AdError adError) {
    ad.setFullScreenContentCallback(null);
    currentAd = null;
    showing = false;
    Log.d("OpenOrInterAdsManager", "onAdFailedToShowFullScreenContent: ");

    Optional.ofNullable(restoredCallback).ifPresent(AdCallback2::onComplete);

    trackAdEvent("ad_show_failed", adType, adId);

    LoadingDialog loadingDialog = (LoadingDialog) dialogHolder.get();

    dismissAdDialog(loadingDialog);
    dialogHolder.clear();
  }

  /**
   * Reads currentAd's type before nulling it, so currentAd must still be the shown ad here; an
   * interstitial maps to InterType, any other type to AppOpenType. Setting lastShownTime restarts
   * the load interval.
   */
  private void onAdShowed(String adType, String adId) {
    lastShownTime = System.currentTimeMillis();
    AdEventLogger.INSTANCE.onAdShown(
            "interstitial".equals(currentAd.getAdType()) ? AdType.InterType.INSTANCE : AdType.AppOpenType.INSTANCE);

    Log.d("OpenOrInterAdsManager", "onAdShowedFullScreenContent.");
    trackAdEvent("ad_show", adType, adId);

    // Frees the slot so isAdReady turns false and loadAd may fetch the next ad while this one is
    // visible.
    currentAd = null;
  }

  private void onAdClicked(String adType, String adId, String network) {
    trackAdEvent("ad_click", adType, adId);
    // Milliseconds between the ad appearing and the click.
    long clickTime = System.currentTimeMillis() - lastShownTime;
    AdRevenueLogger.logAdClick(appContext.getApplicationContext(), adType, network, adId, this.adUnitId, clickTime);
  }

  /**
   * Logs revenue twice: to AdRevenueLogger with precision and adapter class, and as an ad_paid
   * event whose value is the micros figure from AdValue as reported.
   */
  private void onAdPaidEvent(Context appContext, String adId, String network, String adType, ResponseInfo responseInfo, AdValue paidAdValue) {
    AdRevenueLogger.logPaidAdEvent(appContext,
            paidAdValue.getValueMicros(),
            paidAdValue.getPrecisionType(),
            adId,
            network,
            adType,
            this.adUnitId,
            AdRevenueLogger.getAdapterClassName(responseInfo));
    String adTypeName = AdRevenueLogger.getAdTypeName(adType);
    logAdEvent("ad_paid", adTypeName, adId, paidAdValue.getValueMicros(), paidAdValue.getCurrencyCode());
  }

  /**
   * Runs on the main looper after the show delay and shows whatever currentAd holds at that
   * moment, then clears the holder so it stops referring to the activity.
   */
  private void showAdDelayed(ValueHolder activityHolder) {
    currentAd.show((Activity) activityHolder.get());
    activityHolder.clear();
  }

  /**
   * Completes the callback whatever result the native helper reports.
   */
  private static void notifyCallback(AdCallback2 showAdCallback, boolean result) {
    showAdCallback.onComplete();
  }

  /**
   * Shows the native full-screen step if the activity is still held, else completes at once; the
   * holder is cleared either way.
   */
  private void showNativeFullScreen(ValueHolder activityHolder, AdCallback2 showAdCallback) {
    if (activityHolder.get() != null) {
      nativeAdManager.showNativeFull((Activity) activityHolder.get(), result -> notifyCallback(showAdCallback, result));
    } else {
      showAdCallback.onComplete();
    }
    activityHolder.clear();
  }

  /**
   * Event without revenue: value 0.0 and empty currency.
   */
  private void trackAdEvent(String eventName, String adType, String adId) {
    logAdEvent(eventName, adType, adId, 0.0, "");
  }

  private void logAdEvent(String eventName, String adType, String adId, double value, String currencyCode) {
    EventFactory.adEvent()
        .setAdUnitId(this.adUnitId)
        .setAdEvent(eventName)
        .setAdId(adId)
        .setAdRevenue(value)
        .setCurrency(currencyCode)
        .setAdType(adType)
        .send(appContext);
  }

  /**
   * Returns the dialog even when show throws, so the dismissal and failure paths always get an
   * object to close; it is also registered with AdsUtils.dismissDialogOnDestroy for this activity.
   */
  private LoadingDialog showAdDialog(Activity activity) {
    LoadingDialog loadingDialog = new LoadingDialog(activity);
    try {
      loadingDialog.show();
      AdsUtils.dismissDialogOnDestroy(activity, loadingDialog);
    } catch (Exception e) {
      Log.e("OpenOrInterAdsManager", "showAdDialog: e " + e);
    }
    return loadingDialog;
  }

  /**
   * Wraps each unit id in a one-item list for its floor loader; the interstitial loader becomes
   * primaryLoader and the app-open one secondaryLoader.
   */
  public void initLoaders(Context applicationContext, String openUnitId, String interstitialUnitId, String appOpenAdSource, String interAdSource) {
    this.appContext = applicationContext;

    primaryLoader = new InterstitialFloorLoader(appContext, SingleItemListFactory.wrapAsList(interstitialUnitId), interAdSource);
    secondaryLoader = new AppOpenFloorLoader(appContext, SingleItemListHelper.wrapAsList(openUnitId), appOpenAdSource);
  }

  /**
   * Ready means a stored ad whose wrapper still reports loaded, which is false after clear.
   */
  public boolean isAdReady() {
    return currentAd != null && currentAd.isLoaded();
  }

  /**
   * Each early exit hands the caller's callback to nativeAdManager.runIfEnabled instead of
   * loading: an ad is already waiting, the interval since the last show has not passed, or a load
   * is in flight.
   */
  @Override
  public void loadAd(final AdCallback2 restoredCallback) {
    Log.d("OpenOrInterAdsManager", "load ads ");
    if (isAdReady()) {
      nativeAdManager.runIfEnabled(restoredCallback);
      return;
    }

    if (!isIntervalElapsed()) {
      Log.d("OpenOrInterAdsManager", "The app open ad smaller time open interval.");
      nativeAdManager.runIfEnabled(restoredCallback);
      return;
    }

    if (loadingAd) {
      nativeAdManager.runIfEnabled(restoredCallback);
      return;
    }

    nativeAdManager.runIfEnabled(() -> noOp());

    long loadStartTime;
    // Raised before the loader runs, so a loadAd arriving before the result takes the in-flight
    // exit above.
    loadingAd = true;
    loadStartTime = System.currentTimeMillis();
    // Both chains give the loader this manager's unit id before loading; loadStartTime feeds only
    // the default chain's timing log.
    if (AppConfig.getInstance().getBoolean("load_open_splash_first")) {
      secondaryLoader.setAdUnitId(adUnitId);
      secondaryLoader.load(splashOpenAd -> onSplashLoaded(restoredCallback, splashOpenAd));
    } else {
      primaryLoader.setAdUnitId(adUnitId);
      primaryLoader.load(loadedAd -> onInterstitialLoaded(loadStartTime, restoredCallback, loadedAd));
    }
  }

  @Override
  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /**
   * Each refusal completes the callback right away: no activity or app not resumed, an ad already
   * showing, or nothing ready.
   */
  public void showAdIfReady(final ValueHolder activityHolder, final AdCallback2 showAdCallback) {
      if (activityHolder.get() == null || !AdsExtension.isAppResumed()) {
        Optional.ofNullable(showAdCallback).ifPresent(AdCallback2::onComplete);
        return;
      }

      Activity activity = (Activity) activityHolder.get();
      Context appContext = activity.getApplicationContext();
      if (showing) {
        Log.d("OpenOrInterAdsManager", "The app open ad is already showing.");
        Optional.ofNullable(showAdCallback).ifPresent(AdCallback2::onComplete);
        return;
      }

      if (!isAdReady()) {
        Log.d("OpenOrInterAdsManager", "The app open ad is not ready yet.");
        Optional.ofNullable(showAdCallback).ifPresent(AdCallback2::onComplete);
        return;
      }

      Log.d("OpenOrInterAdsManager", "Will show ad. " + showAdCallback);
    // The loading dialog is shown before the ad and kept in dialogHolder, so the dismiss and
    // failure paths can close it.
    LoadingDialog loadingDialog = showAdDialog((Activity) activityHolder.get());
    final ValueHolder dialogHolder = new ValueHolder(loadingDialog);
    String cachedAdId;

    // Type, unit id and network are cached now because onAdShowed nulls currentAd and the later
    // callbacks still need them; shownAd keeps the ad itself for the failure path.
    final FullScreenAd shownAd = currentAd;
    String cachedAdType = currentAd.getAdType();
    cachedAdId = currentAd.getAdUnitId();
    String cachedNetwork = AdRevenueLogger.getNetworkName(currentAd);
    // The first argument is an OpenAdShowTask that runs the dismissal handling; the lambdas route
    // to the failure, shown and click handlers.
    currentAd.setFullScreenContentCallback(new FullScreenAdCallback(
            new OpenAdShowTask(OpenOrInterAdsManager.this, currentAd, showAdCallback, dialogHolder, cachedAdType, cachedNetwork, cachedAdId),
            adError -> OpenOrInterAdsManager.this.onAdFailedToShow(shownAd, showAdCallback, cachedAdType, cachedAdId, dialogHolder, (AdError) adError),
            () -> OpenOrInterAdsManager.this.onAdShowed(cachedAdType, cachedAdId),
            () -> OpenOrInterAdsManager.this.onAdClicked(cachedAdType, cachedAdId, cachedNetwork)));

    // Set before the show call so a re-entrant showAdIfReady exits at the showing check.
    showing = true;

    // The paid listener captures the response info read now, before the ad can be cleared.
    try {
      if (currentAd.isLoaded()) {
          ResponseInfo responseInfo2 = currentAd.getResponseInfo();
          currentAd.setOnPaidEventListener(
                  value -> OpenOrInterAdsManager.this.onAdPaidEvent(appContext, cachedAdId, cachedNetwork, cachedAdType, responseInfo2, value));
      }
    } catch (Exception e) {
      // Paid-event tracking is best effort and must not block showing the ad.
    }

    // Interstitials report 800 ms and are posted to the main looper; the interface default of 0
    // shows at once and clears the holder right after.
    if (currentAd.getShowDelay() > 0) {
      new Handler(Looper.getMainLooper()).postDelayed(() -> showAdDelayed(activityHolder), currentAd.getShowDelay());
    } else {
        currentAd.show((Activity) activityHolder.get());
        activityHolder.clear();
    }

    }

  @Override
  public boolean isShowing() {
    return showing;
  }

  @Override
  public void showOpenAds(Activity activity, AdCallback2 adCallback) {
    Log.d("OpenOrInterAdsManager", "showOpenAds: " + adCallback);

    ValueHolder nativeActivityHolder = new ValueHolder(activity);
    // Two holders are used because showAdIfReady clears its own after showing; the second keeps
    // the activity for the native full-screen step run when the ad flow completes.
    showAdIfReady(new ValueHolder(activity), () -> OpenOrInterAdsManager.this.showNativeFullScreen(nativeActivityHolder, adCallback));
  }
}
