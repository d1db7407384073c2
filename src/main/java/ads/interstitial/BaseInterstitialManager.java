/*
 * Keeps at most one loaded interstitial in memory for a placement and shows it behind a loading
 * dialog, turning every outcome into a single callback result. Loads end in resolveAfterLoad,
 * which either caches the ad or, if a clear was requested during the load, moves it to the shared
 * InterAdPool; tryPollFromPool can refill an empty cache from that pool. showAd checks the show
 * interval, the showing flag and process foreground state, opens a non-cancelable dialog, sets
 * showing and posts showAdInternal 800 ms later. showAdInternal installs paid, shown, click, error
 * and dismiss callbacks that share one AtomicBoolean, which runNextAction uses so the dismiss,
 * resume and show-failure paths deliver the next action at most once. Each path ends by dismissing
 * the dialog and clearing the dialog, activity and handler holders.
 */
package ads.interstitial;

import app.ads.AdRevenueLogger;

import app.ads.AdsExtension;

import app.ads.AdsUtils;

import app.ads.FullScreenAdCallback;

import app.ads.LoadingDialog;

import ads.open.AdLoader2;

import ads.open.FullScreenAd;

import ads.open.InterstitialAdWrapper;

import ads.open.InterstitialFloorLoader;

import app.ads.callback.AdCallback;

import ads.provider.AdLogger;

import ads.provider.AdManagerProvider;

import ads.provider.AppConfig;

import app.analytics3.AnalyticsCore;

import app.analytics4.EventFactory;

import app.ads.revenue.ScreenTracker;

import ads.core.AdEventLogger;

import ads.core.AdType;

import com.hk.draberex.ads.provider.common.DisplayUtils;

import com.hk.draberex.ads.provider.common.ValueHolder;

import ads.scenario.manager.AdsScenarioManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.interval.IntervalCondition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for interstitial managers: caching, pooling and safe show handling.
 */
abstract class BaseInterstitialManager {
    private static final String TAG = "BaseInterManager";
    /**
     * Event names sent through reportEvent; every event also carries the type "interstitial" and
     * the current placement.
     */
    private static final String ACTION_SHOW = "ad_show";
    private static final String ACTION_SHOW_FAILED = "ad_show_failed";
    private static final String ACTION_CLICK = "ad_click";
    private static final String ACTION_PAID = "ad_paid";
    private static final String AD_TYPE_INTERSTITIAL = "interstitial";

    /**
     * Sent with every event and added to or removed from ScreenTracker on show and dismiss; stays
     * empty until setPlacement is called.
     */
    protected String placement = "";
    /**
     * When true, runNextAction still marks the action as done on the dismiss and resume paths but
     * skips the callback; failure paths pass false, so their callback still runs.
     */
    protected boolean disableNextAction = false;

    protected AdLoader2 loader;
    protected Context context;
    protected List adUnitIds;

    /**
     * True while a load is in flight: canLoadAds refuses, performClearAdToPool defers to
     * clearPending, and showAd may proceed with no ad yet. resolveAfterLoad resets it.
     */
    protected boolean loading;
    /**
     * Set before the delayed show and reset by cleanupAd or finishWithFailure; while true, showAd
     * rejects new requests.
     */
    protected boolean showing;
    /**
     * Set by performClearAdToPool during a load and consumed by resolveAfterLoad, which then sends
     * the loaded ad to the pool instead of caching it.
     */
    protected volatile boolean clearPending;

    /**
     * Read by canLoadAds; with the default of 0, the first elapsed value is the whole epoch time,
     * so the first load passes.
     */
    protected long lastLoadTime;
    /**
     * Set in onAdShown; used for the show interval and for the durations logged on click and
     * dismiss.
     */
    protected long lastShowTime;
    /**
     * When null, events report the type "interstitial".
     */
    private String adType = null;
    /** Single in-memory ad; not a list, not the global pool. */
    protected FullScreenAd cachedAd;

    /**
     * Must run before any show or event, because reportEvent and onAdDismissed use context; the
     * single unit id is wrapped in a list for the floor loader.
     */
    public void init(Context context, String adUnitId, String configKey) {
        this.context = context;
        this.adUnitIds = ListUtils.listOf(adUnitId);
        this.loader = new InterstitialFloorLoader(this.context, this.adUnitIds, configKey);
    }

    /**
     * Fallback when nothing is cached: the provider's show gate, passed through
     * AdsExtension.tryCast with InterstitialAdWrapper; getAvailableAd and resolveAfterLoad rely on
     * it.
     */
    public FullScreenAd createAd() {
        return AdsExtension.tryCast(AdManagerProvider.getInstance().getShowGate(), InterstitialAdWrapper.class);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Empties the cache into the pool now and, if a load is running, arranges for its result to
     * follow, so no ad stays cached after the call.
     */
    protected void performClearAdToPool() {
        boolean pushed = pushCachedAdToPool();
        if (loading) {
            clearPending = true;
            AdLogger.logDebug(TAG, "performClearAdToPool: pushed=" + pushed + ", clearPending=true (load in flight)");
        } else {
            AdLogger.logDebug(TAG, "performClearAdToPool: pushed=" + pushed);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Move cached ad into global pool. */
    protected boolean pushCachedAdToPool() {
        if (cachedAd == null) {
            return false;
        }
        boolean added = InterAdPool.INSTANCE.addToPool(cachedAd);
        AdLogger.logDebug(TAG, "pushCachedAdToPool: added=" + added);
        cachedAd = null;
        return added;
    }

    /**
     * Show, click and failure events carry zero revenue and an empty currency.
     */
    protected void reportShowEvent(String action, String eventAdUnitId) {
        reportEvent(action, eventAdUnitId, 0.0, "");
    }

    protected void reportEvent(String action, String eventAdUnitId, double value, String currencyCode) {
        EventFactory.adEvent()
                .setAdPlace(placement)
                .setAdEvent(action)
                .setAdType(AD_TYPE_INTERSTITIAL)
            .setAdUnitId(eventAdUnitId)
                .setAdRevenue(value)
                .setCurrency(currencyCode)
                .send(context);
    }

    /**
     * After loading, stores the ad as {@link #cachedAd}. If {@code clearPending}, push the new ad
     * to the global pool instead.
     */
    protected void resolveAfterLoad(FullScreenAd ad, boolean forceCreateWhenNull) {
        // Reset before any branch, so a new load can start whatever the outcome.
        loading = false;
        // Example: performClearAdToPool ran mid-load, so a non-null ad goes to the pool, the flag
        // is consumed and the cache stays empty even when forceCreateWhenNull is set.
        if (clearPending) {
            clearPending = false;
            if (ad != null) {
                boolean added = InterAdPool.INSTANCE.addToPool(ad);
                AdLogger.logDebug(TAG, "resolveInterAfterLoad: clearPending, addPool=" + added);
            } else {
                AdLogger.logDebug(TAG, "resolveInterAfterLoad: clearPending, no primary to pool");
            }
            cachedAd = null;
            return;
        }
        // A loaded ad wins; otherwise the cache is set to the show gate only when
        // forceCreateWhenNull is set, and to null in every other case.
        if (ad != null) {
            cachedAd = ad;
        } else if (forceCreateWhenNull) {
            cachedAd = createAd();
        } else {
            cachedAd = null;
        }
    }

    /**
     * disableInterLoadOneTime is passed through to dismiss, where it resets the default loader's
     * inter counter.
     */
    protected void showAd(Activity activity, final AdCallback callback, boolean disableInterLoadOneTime) {
        if (activity == null) {
            invokeNextAction(callback, false, "showAd activity null");
            return;
        }

        boolean adsTimeToShow = canShowAds();
        boolean isResumed = isResumed();
        AdLogger.logDebug(TAG, "showAd: showing=" + showing + ", loading=" + loading + ", available=" + (cachedAd != null) + ", resumed=" + isResumed + ", canShow=" + adsTimeToShow);
        // Example: with the default 15000 ms interval and a show 10 s ago, canShowAds is false and
        // the callback gets false at once.
        if (!adsTimeToShow || showing || !isResumed) {
            invokeNextAction(callback, false, "showAd cannot show");
            return;
        }

        FullScreenAd adToShow = getAvailableAd();
        // While loading, the request continues with a possibly null ad, because showAdInternal
        // resolves the ad again after the delay and can use one that finished loading meanwhile.
        if (!loading && adToShow == null) {
            invokeNextAction(callback, false, "showAd no cached ad");
            return;
        }

        Dialog loadingDialog = null;
        // If the dialog cannot be built, the show continues without it; if it is built but show()
        // throws, the request fails. showing is not yet set at that point, so nothing has to be
        // reset.
        try {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
            try {
                loadingDialog.show();
                AdLogger.logDebug(TAG, "showAd: show loading success ");
                AdsUtils.dismissDialogOnDestroy(activity, loadingDialog);
            } catch (Exception showEx) {
                invokeNextAction(callback, false, "show loading dialog exception");
                return;
            }
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "showAd: ", e);
            loadingDialog = null;
        }

        // These holders travel into every callback path and are cleared when that path finishes.
        ValueHolder weakDialog = new ValueHolder(loadingDialog);
        ValueHolder weakActivity = new ValueHolder(activity);
        ValueHolder weakHandler = new ValueHolder(new Handler(Looper.getMainLooper()));
        FullScreenAd finalAdToShow = adToShow;
        AdLogger.logDebugLazy(TAG, () -> delayMessage());
        // Set before posting, so a second showAd during the 800 ms delay is rejected.
        showing = true;
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> showAdInternal(finalAdToShow, callback, weakDialog, disableInterLoadOneTime, weakActivity, weakHandler),
                800);
    }

    private void showAdInternal(FullScreenAd showingAd, AdCallback callback, ValueHolder weakDialog,
                                boolean disableInterLoadOneTime, ValueHolder weakActivity, ValueHolder weakHandler) {
        // A null ad captured while loading is resolved again here from the cache or the show gate.
        FullScreenAd ad = showingAd != null ? showingAd : getAvailableAd();
        if (!isAdAvailableSafely(ad)) {
            AdLogger.logDebug(TAG, "showAd: ads not available - next action");
            finishWithFailure("showAd ad not available", callback, weakDialog, weakActivity, weakHandler);
            return;
        }

        // Network, type, unit id and response info are captured once, so the callbacks report the
        // values of this ad even after the fields change.
        String showingAdapterClassName = AdRevenueLogger.getNetworkName(ad);
        String showingAdType = (adType == null) ? AD_TYPE_INTERSTITIAL : adType;
        String showingAdUnitId = getSafeAdUnitId(ad);
        ResponseInfo showingResponseInfo = getSafeResponseInfo(ad);

        setPaidListenerSafely(
                ad,
                adValue -> onPaidEvent(
                        showingAdUnitId,
                        showingAdapterClassName,
                        showingAdType,
                        showingResponseInfo,
                        adValue));

        // Shared by the dismiss, show-error and resume paths so that only the first one to reach
        // runNextAction delivers the result.
        AtomicBoolean nextActionCalled = new AtomicBoolean(false);
        FullScreenAd finalAd = ad;
        InterDismissTask dismissTask = new InterDismissTask(this, ad,
                nextActionCalled, callback, weakDialog,
                disableInterLoadOneTime, showingAdType, showingAdapterClassName, showingAdUnitId,
                weakActivity, weakHandler);
        FullScreenAdCallback fullscreenCallback =
                new FullScreenAdCallback(dismissTask,
                        error -> onShowError(nextActionCalled, weakActivity, finalAd, showingAdUnitId, callback, weakDialog, weakHandler, error),
                        () -> onAdShown(showingAdUnitId, weakActivity, nextActionCalled, finalAd, callback, weakHandler, weakDialog),
                        () -> onAdClicked(showingAdUnitId, showingAdType, finalAd));
        // Callbacks are installed before show is called, so an immediate show or error event is
        // not missed.
        setFullScreenCallbackSafely(ad, fullscreenCallback);

        if (weakActivity.getValue() != null) {
            boolean isForegroundNow = isResumed();
            // If the activity is finishing or destroyed, or the process is not at least STARTED, a
            // ComponentActivity waits for its lifecycle to resume and tries again; any other
            // activity fails at once.
            if (((Activity) weakActivity.getValue()).isFinishing() || ((Activity) weakActivity.getValue()).isDestroyed() || !isForegroundNow) {
                AdLogger.logDebug(TAG, "called show inter failed weakActivity destroy or null or not foreground");
                if (weakActivity.getValue() instanceof ComponentActivity) {
                    AdLogger.logDebug(TAG, "showAd: start wait for resume");
                    DisplayUtils.checkLifecycleResumed((ComponentActivity) weakActivity.getValue(),
                            resumed -> {
                                if (showAdSafely(finalAd, (Activity)weakActivity.getValue())) {
                                    AdLogger.logDebug(TAG, "called show inter success after wait for resume");
                                } else {
                                    handleShowFailure(finalAd, showingAdUnitId, nextActionCalled, callback,
                                            weakDialog, weakActivity, weakHandler);
                                }
                            });
                } else {
                    finishWithFailure("showAd weakActivity destroyed or not foreground", callback,
                            weakDialog, weakActivity, weakHandler);
                }
                return;
            }
            // A true result only means show() was called without throwing; the display itself is
            // confirmed later in onAdShown.
            if (showAdSafely(ad, (Activity)weakActivity.getValue())) {
                AdLogger.logDebug(TAG, "called show inter success");
            } else {
                handleShowFailure(ad, showingAdUnitId, nextActionCalled, callback, weakDialog, weakActivity, weakHandler);
            }
        } else {
            finishWithFailure("showAd weakActivity null", callback, weakDialog, weakActivity, weakHandler);
        }
    }

    /**
     * While the app is in the background, failure handling is held back until the activity
     * resumes, so the next action runs in the foreground.
     */
    private void onShowError(AtomicBoolean nextActionCalled, ValueHolder weakActivity, FullScreenAd finalAd,
                             String showingAdUnitId, AdCallback callback, ValueHolder weakDialog,
                             ValueHolder weakHandler, AdError error) {
        boolean isAppInForeground = isResumed();
        Log.d(TAG, "showAd: show error - " + error.getMessage() + " " + isAppInForeground + " " + nextActionCalled.get());
        if (!isAppInForeground && weakActivity.getValue() instanceof ComponentActivity) {
            Log.d(TAG, "showAd: start wait for resume from failed event");
            DisplayUtils.checkLifecycleResumed((ComponentActivity) weakActivity.getValue(),
                    resumed -> {
                        AdLogger.logDebug(TAG, "showAd: done wait for resume from failed event");
                        handleShowFailure(finalAd, showingAdUnitId, nextActionCalled, callback,
                                weakDialog, weakActivity, weakHandler);
                    });
            return;
        }
        AdLogger.logDebug(TAG, "showAd: failed" + error.getMessage());
        handleShowFailure(finalAd, showingAdUnitId, nextActionCalled, callback, weakDialog, weakActivity, weakHandler);
    }



    /**
     * Records the show time and waits for resume. If the activity resumes before dismiss has
     * delivered the result, the ad is cleaned up and the next action runs as a success.
     */
    private void onAdShown(String showingAdUnitId, ValueHolder weakActivity, AtomicBoolean nextActionCalled,
                           FullScreenAd finalAd, AdCallback callback, ValueHolder weakHandler,
                           ValueHolder weakDialog) {
        showing = true;
        Log.d(TAG, "showAd: ads show");
        reportShowEvent(ACTION_SHOW, showingAdUnitId);
        lastShowTime = System.currentTimeMillis();
        AdEventLogger.INSTANCE.onAdShown(AdType.InterType.INSTANCE);
        ScreenTracker.INSTANCE.addScreenName(placement);
        ScreenTracker.INSTANCE.setResumeTime(lastShowTime);
        AdLogger.logDebug(TAG, "showAd: ads shown");

        if (weakActivity.getValue() instanceof ComponentActivity) {
            AdLogger.logDebug(TAG, "showAd: start wait for resume");
            DisplayUtils.checkLifecycleResumed((ComponentActivity) weakActivity.getValue(),
                    resumed -> {
                        // Without this check, a resume after dismiss would clear the ad and run
                        // the action twice.
                        if (resumed && !nextActionCalled.get()) {
                            cleanupAd(finalAd);
                            runNextAction(nextActionCalled, callback, true, disableNextAction, "resume");
                        }
                        invokeBoth(weakActivity, weakHandler);
                    });
        }
        // The dialog remains under the ad for 1500 ms before it is dismissed.
        scheduleClearDialog(weakDialog, weakHandler);
    }

    /**
     * Reached only through handleAdDismissed. The next action runs before the dialog is dismissed and
     * completion is logged.
     */
    private void onAdDismissed(FullScreenAd finalAd, AtomicBoolean nextActionCalled, AdCallback callback,
                               ValueHolder weakDialog, boolean disableInterLoadOneTime, String showingAdType,
                               String showingAdapterClassName, String showingAdUnitId, ValueHolder weakActivity,
                               ValueHolder weakHandler) {
        Log.d(TAG, "showAd: dismiss");
        cleanupAd(finalAd);
        runNextAction(nextActionCalled, callback, true, disableNextAction, "dismiss");

        AdLogger.logDebug(TAG, "onAdDismissedFullScreenContent:  " + (weakDialog.getValue() != null) + "disableInterLoadOneTime" + disableInterLoadOneTime);
        // Only done when the caller asked to skip one load when calling showAd.
        if (disableInterLoadOneTime) {
            AdManagerProvider.getInstance().getDefaultLoadInter().resetInterCounter();
        }
        dismissDialog(weakDialog);
        ScreenTracker.INSTANCE.removeScreenName(placement);
        // The logged duration is the time since onAdShown set lastShowTime.
        AdRevenueLogger.logAdComplete(context.getApplicationContext(), showingAdType, showingAdapterClassName, showingAdUnitId,
                placement, System.currentTimeMillis() - lastShowTime, null);
        invokeBoth(weakActivity, weakHandler);
    }

    /**
     * Logs the click with the time since the show and tells the resume-ads manager to skip the
     * next foreground.
     */
    private void onAdClicked(String showingAdUnitId, String showingAdType, FullScreenAd finalAd) {
        reportShowEvent(ACTION_CLICK, showingAdUnitId);
        AdManagerProvider.getInstance().getResumeAdsManager().markSkipNextForeground();
        AdRevenueLogger.logAdClick(context.getApplicationContext(), showingAdType, finalAd,
                showingAdUnitId, placement, System.currentTimeMillis() - lastShowTime);
    }

    private void onPaidEvent(String showingAdUnitId, String showingAdapterClassName, String showingAdType, ResponseInfo showingResponseInfo, AdValue adValue) {
        // valueMicros is passed unconverted, so a value of 12500 micros is reported as 12500.0.
        reportEvent(ACTION_PAID, showingAdUnitId, adValue.getValueMicros(), adValue.getCurrencyCode());
        Log.d(TAG, "showAd: " + adType + " " + hashCode());
        AdRevenueLogger.logPaidAdEvent(context,
                adValue.getValueMicros(),
                adValue.getPrecisionType(),
                showingAdUnitId,
                showingAdapterClassName,
                showingAdType, placement,
                AdRevenueLogger.getAdapterClassName(showingResponseInfo));
    }

    /**
     * Example: with the default interval of 3000 ms, a load 2 s ago gives 2000 < 3000, so the
     * result is false. An interval scenario can replace the configured value.
     */
    protected boolean canLoadAds() {
        if (loading) return false;
        var config = AppConfig.getInstance();
        long interLoadInterval =
                config.getLong("time_interval_app_inter_load", 3000);

        var intervalScenarios = AdsScenarioManager.INSTANCE.getIntervalScenarios();

        long nextLoadTime =
                intervalScenarios.getValue(new IntervalCondition("time_interval_app_inter_load"), interLoadInterval);

        // Math.abs makes a lastLoadTime in the future count as elapsed time instead of a negative
        // value.
        long elapsed = Math.abs(System.currentTimeMillis() - lastLoadTime);
        Log.d(TAG, "canLoadAds: " + interLoadInterval + " " + nextLoadTime + " " + elapsed);
        return elapsed >= nextLoadTime;
    }

    /**
     * Uses the same scheme as canLoadAds with a default of 15000 ms, measured from lastShowTime;
     * the first show passes because lastShowTime starts at 0.
     */
    protected boolean canShowAds() {
        var config = AppConfig.getInstance();
        long interShowInterval =
                config.getLong("time_interval_app_inter", 15_000);

        var intervalScenarios = AdsScenarioManager.INSTANCE.getIntervalScenarios();

        long nextShowTime =
                intervalScenarios.getValue(new IntervalCondition("time_interval_app_inter"), interShowInterval);

        return Math.abs(System.currentTimeMillis() - lastShowTime) >= nextShowTime;
    }

    /**
     * Fills only an empty cache and returns true only when the pool handed over a loaded ad.
     */
    protected boolean tryPollFromPool() {
        if (cachedAd != null) {
            return false;
        }
        FullScreenAd ad = InterAdPool.INSTANCE.pollAd();
        if (ad != null) {
            cachedAd = ad;
            AdLogger.logDebug(TAG, "tryPollFromPool: hit pool ad");
            return true;
        }
        return false;
    }

    /**
     * Returns the cache first, otherwise the show gate; the result may be null.
     */
    private FullScreenAd getAvailableAd() {
        if (cachedAd != null) {
            return cachedAd;
        }
        return createAd();
    }

    /**
     * Wraps the exception so it can be thrown from a Runnable.
     */
    private static void rethrow(Exception e) {
        throw new RuntimeException(e);
    }

    /**
     * Checks the whole process, not the given activity, and requires only STARTED, so the app
     * counts as resumed whenever any activity is visible.
     */
    private static boolean isResumed() {
        return ProcessLifecycleOwner.get()
                .getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    private static String delayMessage() {
        return "start post delay to show";
    }

    /**
     * Compares references, so only the exact ad object that was shown clears the cache.
     */
    private void clearIfCached(FullScreenAd ad) {
        if (ad == cachedAd) {
            cachedAd = null;
        }
    }


    /**
     * Treats null, unloaded or an exception as not available.
     */
    private boolean isAdAvailableSafely(FullScreenAd ad) {
        if (ad == null) {
            return false;
        }
        try {
            return ad.isLoaded();
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "isAdAvailable: ", e);
            return false;
        }
    }

    private void setPaidListenerSafely(FullScreenAd ad, OnPaidEventListener onPaidEventListener) {
        try {
            ad.setOnPaidEventListener(onPaidEventListener);
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "setOnPaidEventListenerSafely: ", e);
        }
    }

    /**
     * Returns "" for a null id or an error, so events always get a string.
     */
    private String getSafeAdUnitId(FullScreenAd ad) {
        try {
            String id = ad.getAdUnitId();
            return id != null ? id : "";
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "getSafeAdUnitId: ", e);
            return "";
        }
    }

    /**
     * Returns null on error; only the paid event uses it, to look up the adapter class name.
     */
    private com.google.android.gms.ads.ResponseInfo getSafeResponseInfo(FullScreenAd ad) {
        try {
            return ad.getResponseInfo();
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "getSafeResponseInfo: ", e);
            return null;
        }
    }

    private void setFullScreenCallbackSafely(FullScreenAd ad, FullScreenContentCallback callback) {
        try {
            ad.setFullScreenContentCallback(callback);
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "setFullscreenContentCallbackSafely: ", e);
        }
    }

    /**
     * Clears the cached ad and drops it, so the next show finds none until a new load.
     */
    protected void releaseCachedAd() {
        // The field is nulled first; errors from clear are logged and not thrown.
        FullScreenAd ad = cachedAd;
        cachedAd = null;
        clearAdSafely(ad);
    }

    private void clearAdSafely(FullScreenAd ad) {
        if (ad == null) {
            return;
        }
        try {
            ad.clear();
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "clearAdSafely: ", e);
        }
    }

    /**
     * Returns false instead of throwing for a missing, finishing or destroyed activity, an
     * unloaded ad or an exception from show.
     */
    private boolean showAdSafely(FullScreenAd ad, Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdAvailableSafely(ad)) {
            return false;
        }
        try {
            ad.show(activity);
            return true;
        } catch (Exception e) {
            AdLogger.logErrorWithThrowable(TAG, "showAdSafely: ", e);
            return false;
        }
    }

    /**
     * Reports the failure, clears the ad and delivers false, ignoring disableNextAction so the
     * caller always learns the show failed.
     */
    private void handleShowFailure(FullScreenAd ad, String eventAdUnitId, AtomicBoolean nextActionCalled,
                                   AdCallback callback, ValueHolder weakDialog,
                                   ValueHolder weakActivity, ValueHolder weakHandler) {
        reportShowEvent(ACTION_SHOW_FAILED, eventAdUnitId);
        cleanupAd(ad);
        runNextAction(nextActionCalled, callback, false, false, "showAd call failed");
        releaseAll(weakDialog, weakActivity, weakHandler);
    }

    /**
     * A shown or failed ad is cleared and dropped, never returned to the pool.
     */
    private void cleanupAd(FullScreenAd ad) {
        showing = false;
        clearAdSafely(ad);
        clearIfCached(ad);
    }

    /**
     * The flag is set even when disableNextAction suppresses the callback, so later paths skip it
     * too.
     */
    private void runNextAction(AtomicBoolean nextActionCalled, AdCallback callback, boolean success, boolean disableNextAction, String source) {
        if (nextActionCalled.get()) {
            return;
        }
        nextActionCalled.set(true);
        AdLogger.logDebug(TAG, source + " nextAction: " + success + ", disableNextActionOneTime=" + disableNextAction);
        if (!disableNextAction) {
            invokeNextAction(callback, success, source);
        }
    }

    /**
     * Exceptions from the caller's action are caught here so the ad flow can finish its cleanup.
     */
    private void invokeNextAction(AdCallback callback, boolean success, String source) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(success);
        } catch (Exception exceptionInNextAction) {
            AdLogger.logDebug(TAG, source + " next action exception " + exceptionInNextAction.getMessage());
            reportException(exceptionInNextAction, source);
        }
    }

    /**
     * When analytics is active, the exception is thrown again in a later main-looper message,
     * outside the ad callback; otherwise it is only logged.
     */
    private void reportException(Exception exceptionInNextAction, String source) {
        if (AnalyticsCore.getInstance().isActive()) {
            AdLogger.logDebug(TAG, source + " Exception: " + exceptionInNextAction);
            new Handler(Looper.getMainLooper()).post(() -> rethrow(exceptionInNextAction));
        }
    }

    /**
     * Resets showing and delivers false directly, without consulting nextActionCalled, then
     * releases the holders.
     */
    private void finishWithFailure(String source, AdCallback callback, ValueHolder weakDialog, ValueHolder weakActivity, ValueHolder weakHandler) {
        AdLogger.logDebug(TAG, source + " and weakDialog:" + weakDialog.getValue());
        showing = false;
        invokeNextAction(callback, false, source);
        releaseAll(weakDialog, weakActivity, weakHandler);
    }

    /**
     * Schedules the dialog dismissal 1500 ms later on the handler kept in the holder; if that
     * holder is already empty, nothing is scheduled.
     */
    private void scheduleClearDialog(ValueHolder weakDialog, ValueHolder weakHandler) {
        try {
            Handler handlerToClear = (Handler) weakHandler.getValue();
            if (handlerToClear != null) {
                handlerToClear.postDelayed(() -> clearDialog(weakDialog, weakHandler), 1500);
            }
        } catch (Exception e) {
            AdLogger.logDebug(TAG, "clear dialog" + e.getMessage());
            weakHandler.clear();
        }
    }

    /**
     * Clears both holders; callers pass the activity and handler holders.
     */
    private void invokeBoth(ValueHolder weakHolder, ValueHolder weakHolder2) {
        weakHolder.clear();
        weakHolder2.clear();
    }

    private void dismissDialog(ValueHolder weakHolder) {
        AdsUtils.dismissDialogSafely((Dialog) weakHolder.getValue());
        weakHolder.clear();
    }

    /**
     * Runs from the delayed post; both holders are empty afterwards.
     */
    private void clearDialog(ValueHolder weakDialog, ValueHolder weakHandler) {
        AdLogger.logDebug(TAG, "clear dialog");
        dismissDialog(weakDialog);
        weakHandler.clear();
    }

    private void releaseAll(ValueHolder weakDialog, ValueHolder weakActivity, ValueHolder weakHandler) {
        dismissDialog(weakDialog);
        invokeBoth(weakActivity, weakHandler);
    }

    /**
     * Static entry point that lets the dismiss task call the private onAdDismissed on the given
     * manager.
     */
    public static void handleAdDismissed(BaseInterstitialManager instance, FullScreenAd ad, AtomicBoolean nextActionCalled, AdCallback callback, ValueHolder weakDialog, boolean disableInterLoadOneTime, String showingAdType, String showingAdapterClassName, String showingAdUnitId, ValueHolder weakActivity, ValueHolder weakHandler) {
        instance.onAdDismissed(ad, nextActionCalled, callback, weakDialog, disableInterLoadOneTime, showingAdType, showingAdapterClassName, showingAdUnitId, weakActivity, weakHandler);
    }
}
