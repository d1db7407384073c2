/*
 * Decides when to show a full-screen ad as the app comes back to the foreground, and loads that ad
 * ahead of time. Activity lifecycle callbacks track the visible activity and preload an ad on
 * resume. onMoveToForeground runs a chain of gates. It then either shows the preloaded ad, or, in
 * splash resume mode, puts up a dialog and races a load against a timeout before showing. showAd
 * attaches a FullScreenContentCallback whose handlers update the shared loadedAd, showing and
 * lastShownTime fields. Without init, loadAd finds no loader and just reports done.
 */
package ads.open;

import app.ads.AdRevenueLogger;
import app.ads.AdsUtils;
import app.ads.FullScreenAdCallback;
import app.ads.LoadingDialog;
import app.ads.callback.AdCallback2;

import ads.provider.AdLogger;
import ads.provider.AdManagerProvider;
import ads.provider.AppConfig;

import ads.core.AdEventLogger;
import ads.core.AdType;
import ads.core.AdsScreenExtensions;

import ads.scenario.manager.AdsScenarioManager;

import com.pritebex.fastlauncher.R;

import app.analytics4.EventFactory;

import app.ads.revenue.ScreenTracker;

import app.openads.AppOpenManager;

import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hk.draberex.ads.admob.nativead.NativeFullAfterHelper;
import com.hk.draberex.ads.provider.common.ValueHolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds at most one ready ad in loadedAd. The loading and showing flags stop a second load or a
 * second show from starting while one is in progress.
 */
public class ResumeAdsManager implements AppOpenManager {
    /**
     * Fully qualified class names, compared against getClass().getName(). A matching activity
     * never becomes the target of a resume ad and never triggers a preload.
     */
    private final Set<String> excludedActivities = new HashSet<>();
    /**
     * The single ad ready to show. handleAdLoaded sets it. It is set to null on dismissal and on
     * show failures other than the background case.
     */
    private FullScreenAd loadedAd = null;
    /**
     * Set when a non-excluded activity starts, or on resume when preloading. Cleared on pause and
     * stop. onMoveToForeground does nothing while it is null.
     */
    private Activity currentActivity;
    private AdLoader2 fallbackLoader = null;
    /**
     * Used when a load is requested with isSplash true. fallbackLoader serves every other load.
     */
    private AdLoader2 primaryLoader = null;
    private Context appContext;
    /**
     * Set by markSkipNextForeground and consumed by the next onMoveToForeground, which then
     * returns without showing anything.
     */
    private boolean skipNextForeground;
    private boolean loading = false;
    private boolean showing = false;
    /**
     * Time of the last successful load, which isAdFresh measures against. It stays 0 until the
     * first load reports back.
     */
    private long loadedTime = 0;
    /**
     * Time of the last impression. It drives the resume interval and the elapsed times in click
     * and completion logs.
     */
    private long lastShownTime = 0;
    private int dialogTheme = R.layout.default_dialog_theme;
    /**
     * Follow-up native full-screen ad. handleAdDismissed shows it after a resume ad, and
     * loadAndShowAd shows it when the interval blocks a resume ad.
     */
    private final NativeFullAfterHelper fullScreenHelper = new NativeFullAfterHelper(new EnableCondition(
            "native_full",
            "after_resume"
    ));

    /**
     * Creates both loaders and tags each with the unit label "resume". The primary loader is an
     * InterstitialFloorLoader built from primaryId and interConfigKey. The fallback loader is an
     * AppOpenFloorLoader built from fallbackId and openConfigKey. Calling init again replaces both
     * loaders, but an ad already in loadedAd is kept.
     */
    public void init(Context context, String fallbackId, String primaryId, String openConfigKey, String interConfigKey) {
        appContext = context;

        primaryLoader = new InterstitialFloorLoader(context, SingleItemListUtils.wrapAsList(primaryId), interConfigKey);
        primaryLoader.setAdUnitId("resume");

        fallbackLoader = new AppOpenFloorLoader(context, SingleItemListFactory.wrapAsList(fallbackId), openConfigKey);
        fallbackLoader.setAdUnitId("resume");
    }

    @Override
    public void setDialogTheme(int theme) {
        this.dialogTheme = theme;
    }

    @Override
    public void setExcludedActivities(Set<String> excluded) {
        // The set is cleared first, so the new set replaces the old one instead of being merged
        // with it.
        this.excludedActivities.clear();
        this.excludedActivities.addAll(excluded);
    }

    /**
     * An ad counts only if it exists and was loaded under 4 hours ago. For example, an ad loaded 5
     * hours back is invalid even though loadedAd still holds it.
     */
    public boolean hasValidAd(boolean isSplash) {
        boolean loaded = loadedAd != null && isAdFresh(4L);
        // A loaded interstitial only counts when a splash-style resume is requested
        if (loaded && loadedAd.getAdType().equals("interstitial")) {
            return isSplash;
        }
        return loaded;
    }

    /**
     * Compares the time since the last impression with time_interval_app_resume, default 30 000
     * ms. Shown 10 s ago gives a gap of 10 000 ms, which is under 30 000, so the result is false.
     * With lastShownTime still 0, the gap is the full current epoch time, so the first show is not
     * blocked. Math.abs keeps the gap positive if the clock moved backwards.
     */
    private boolean isResumeIntervalElapsed() {
        long intervalTimeInMillis = AppConfig.getInstance().getLong("time_interval_app_resume", 30 * 1000);
        long gap = Math.abs(System.currentTimeMillis() - lastShownTime);
        return gap >= intervalTimeInMillis;
    }

    /**
     * The callback gets onDone on every path: ad already valid, load already running, no loader,
     * or after the loader delivers. When a load is already running, onDone fires at once rather
     * than when that load finishes.
     */
    public void loadAd(boolean isSplash, final AdCallback2 callback) {
        AdLogger.logDebug("ResumeAdsManagerImpl", "loadAd: start");

        if (hasValidAd(isSplash)) {
            AdLogger.logDebug("ResumeAdsManagerImpl", "loadAd: already loaded");
            Optional.ofNullable(callback).ifPresent(AdCallback2::onDone);
            return;
        }
        if (loading) {
            AdLogger.logDebug("ResumeAdsManagerImpl", "loadAd: already loading");
            Optional.ofNullable(callback).ifPresent(AdCallback2::onDone);
            return;
        }

        // Cleared when the loader reports back in handleAdLoaded, or at once when no loader is set.
        loading = true;

        AdLoader2 loader = isSplash ? primaryLoader : fallbackLoader;

        // The callback travels in a holder, which handleAdLoaded clears right after invoking it.
        ValueHolder<AdCallback2> callbackHolder = new ValueHolder<>(callback);
        if (loader != null) {
            loader.load(ad -> handleAdLoaded(callbackHolder, ad));
        } else {
            loading = false;
            Optional.ofNullable(callback).ifPresent(AdCallback2::onDone);
        }
    }

    /**
     * Replaces any earlier ad with whatever the loader reports, and restarts freshness timing from
     * now. If the loader passes null, loadedAd becomes null and hasValidAd stays false.
     */
    private void handleAdLoaded(ValueHolder<AdCallback2> callbackHolder, FullScreenAd ad) {
        loadedAd = ad;
        loading = false;
        loadedTime = System.currentTimeMillis();
        Log.d("ResumeAdsManagerImpl", "onAdLoaded.");
        Optional.ofNullable(callbackHolder.getValue()).ifPresent(AdCallback2::onDone);
        callbackHolder.clear();
    }

    private static String describeBundle(Bundle bundle) {
        return "trackSplashResume: " + bundle;
    }

    /**
     * Sends a track_splash_resume analytics event only while the remote flag of the same name is
     * on. action_type is "splash" or "normal" according to isSplash. Exceptions thrown inside the
     * try are logged, so they do not interrupt the show flow.
     */
    private void trackSplashEvent(boolean isSplash, String action) {
        if (!AppConfig.getInstance().getBoolean("track_splash_resume")) {
            return;
        }

        try {
            final Bundle bundle = new Bundle();
            bundle.putString("action_type", isSplash ? "splash" : "normal");
            bundle.putString("action_name", action);
            FirebaseAnalytics.getInstance(appContext).logEvent("track_splash_resume", bundle);
            AdLogger.logDebugLazy("ResumeAdsManagerImpl", () -> describeBundle(bundle));
        } catch (Exception e) {
            Log.w("ResumeAdsManagerImpl", "trackSplashResumeDialog: ", e);
        }
    }

    private static void ignoreVoidResult() {
    }

    private static void ignoreBoolResult(boolean value) {
    }

    /**
     * Gates run in order: already showing, no valid ad, interval not elapsed, then a non-splash
     * request with an interstitial loaded. Each gate dismisses the caller's dialog and returns.
     * Past the gates, showAd makes sure a loading dialog exists, attaches the callbacks, sets
     * showing and posts the show 200 ms later.
     */
    public void showAd(final Activity activity, boolean isSplash, boolean isEarlyShow, Dialog loadingDialog) {
        Context context = activity.getApplicationContext();
        if (showing) {
            Log.d("ResumeAdsManagerImpl", "The app open ad is already showing.");
            Optional.ofNullable(loadingDialog).ifPresent(AdsUtils::dismissDialogSafely);
            return;
        }
        if (!hasValidAd(isSplash)) {
            Log.d("ResumeAdsManagerImpl", "The app open ad is not ready yet.");
            // With isEarlyShow set and resume ads enabled, a miss here starts a normal load, so a
            // later foreground can find an ad.
            if (isResumeAdsEnabled() && isEarlyShow) {
                trackSplashEvent(false, "start_load_from_show");
                loadAd(false, null);
            }
            Optional.ofNullable(loadingDialog).ifPresent(AdsUtils::dismissDialogSafely);
            return;
        }

        if (!isResumeIntervalElapsed()) {
            Log.d("ResumeAdsManagerImpl", "The app open ad smaller time open interval.");
            Optional.ofNullable(loadingDialog).ifPresent(AdsUtils::dismissDialogSafely);
            return;
        }

        if (!isSplash && loadedAd.getAdType().equals("interstitial")) {
            Log.d("ResumeAdsManagerImpl", "showAdIfAvailable: cannot show inter");
            if (isResumeAdsEnabled() && isEarlyShow) {
                trackSplashEvent(false, "start_load_from_not_match_type_config");
                loadAd(false, null);
            }
            Optional.ofNullable(loadingDialog).ifPresent(AdsUtils::dismissDialogSafely);
            return;
        }

        final ValueHolder<Dialog> loadingDialogHolder = new ValueHolder<>(loadingDialog);
        // With no dialog from the caller, a LoadingDialog is created. If creating or showing it
        // throws, the holder stays null and the ad is still shown.
        if (loadingDialog == null) {
            Log.d("ResumeAdsManagerImpl", "Will show ad.");
            Dialog dialog = null;
            try {
                LoadingDialog newDialog = new LoadingDialog(activity);
                newDialog.setCancelable(false);
                newDialog.show();
                AdsUtils.dismissDialogOnDestroy(activity, newDialog);
                dialog = newDialog;
            } catch (Exception e) {
                Log.e("ResumeAdsManagerImpl", "showAdIfAvailable: ", e);
            }
            loadingDialogHolder.setValue(dialog);
        }

        // The activity goes into a holder so the delayed show and the handlers can drop the
        // reference when they finish.
        final ValueHolder<Activity> acHolder = new ValueHolder<>(activity);
        fullScreenHelper.runIfEnabled(() -> ignoreVoidStart());
        // Id, type and network are captured now because the dismissal and failure handlers set
        // loadedAd to null before they log with these values.
        String id = loadedAd.getAdUnitId();
        final String adType = loadedAd.getAdType();

        String network = AdRevenueLogger.getNetworkName(loadedAd);
        final FullScreenContentCallback callback = new FullScreenAdCallback(
                () -> handleAdDismissed(isEarlyShow, loadingDialogHolder, network, id, acHolder),
                e -> handleAdShowFailed(adType, id, loadingDialogHolder, acHolder, e),
                () -> handleAdShown(loadingDialogHolder, adType, id, isSplash),
                () -> trackAdClick(adType, id, network)
        );

        loadedAd.setFullScreenContentCallback(callback);

        // Set before the delayed show, so another showAd or loadAndShowAd inside the 200 ms window
        // returns early. Only the dismissal and show-failure handlers reset it.
        showing = true;

        // Wrapped so that an exception from reading response info or setting the paid listener
        // does not stop the show.
        try {
            ResponseInfo info = loadedAd.getResponseInfo();

            loadedAd.setOnPaidEventListener(value -> trackAdPaid(context, id, network, info, adType, value));
        } catch (Exception ignored) {
        }

        // new Handler() binds to the calling thread's Looper, so showAd must be called on a thread
        // that has one. The ad itself appears 200 ms after this point.
        new Handler().postDelayed(() -> showAdAfterDelay(acHolder), 200);
    }

    /**
     * Resets showing and drops the holders, so a later foreground can try again. lastShownTime is
     * left unchanged, so a failed show does not start the resume interval.
     */
    private void handleAdShowFailed(String adType, String id, ValueHolder<Dialog> loadingDialogHolder, ValueHolder<Activity> acHolder, AdError e) {
        // Keep the ad when showing only failed because the app was in the background
        if (!e.getMessage().contains("app is not in foreground")) {
            loadedAd = null;
        }
        showing = false;
        Log.d("ResumeAdsManagerImpl", "onAdFailedToShowFullScreenContent: " + e.getMessage());
        trackAdEvent("ad_show_failed", adType, id);
        AdsUtils.dismissDialogSafely(loadingDialogHolder.getValue());
        loadingDialogHolder.clear();
        acHolder.clear();
    }

    /**
     * The elapsed time logged is milliseconds since handleAdShown stamped lastShownTime.
     */
    private void trackAdClick(String adType, String id, String network) {
        trackAdEvent("ad_click", adType, id);
        AdRevenueLogger.logAdClick(appContext.getApplicationContext(), "app_open", network, id, "resume", System.currentTimeMillis() - lastShownTime);
    }

    /**
     * Revenue is reported twice. The revenue logger receives it with precision type and adapter
     * class. The ad_paid event receives the raw micros value as its revenue field, for example
     * 1500 rather than 0.0015.
     */
    private void trackAdPaid(Context context, String id, String network, ResponseInfo info, String adType, AdValue value) {
        AdRevenueLogger.logPaidAdEvent(context, value.getValueMicros(), value.getPrecisionType(), id, network, "app_open",
                "resume", AdRevenueLogger.getAdapterClassName(info));
        trackAdEventWithValue("ad_paid", adType, id, value.getValueMicros(), value.getCurrencyCode());
    }

    private static void ignoreVoidStart() {
    }

    private static void ignoreBoolStart(boolean value) {
    }

    /**
     * Excluded activities are skipped here, so they never become currentActivity through a start.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (excludedActivities.contains(activity.getClass().getName())) {
            return;
        }
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity = null;
    }

    /**
     * Preloads a normal resume ad on each resume of a non-excluded activity. It skips this when
     * isAnyAdAvailable() reports true, and in splash resume mode, which loads on demand in
     * loadAndShowAd. Repeated resumes do not stack loads, because loadAd returns early while an ad
     * is fresh or a load is running.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (AdManagerProvider.getInstance().isAnyAdAvailable()) {
            return;
        }
        boolean skip = excludedActivities.contains(activity.getClass().getName());
        if (skip) {
            return;
        }

        if (isResumeAdsEnabled() && !isSplashResumeUsed()) {
            this.currentActivity = activity;
            loadAd(false, null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.currentActivity = null;
    }

    /**
     * Gates in order: consume the skip flag, require a current activity, require
     * isAnyAdAvailable() false, require the process lifecycle to be at least STARTED, skip
     * excluded activities, and, when resume recording is on, pass the AdEventLogger check. Splash
     * mode then loads and shows behind a dialog. Normal mode shows the preloaded ad directly.
     */
    @Override
    public void onMoveToForeground() {
        Log.d("ResumeAdsManagerImpl", "onMoveToForeground: ");
        if (skipNextForeground) {
            this.skipNextForeground = false;
            return;
        }

        if (currentActivity == null) {
            return;
        }

        boolean foreground = AdManagerProvider.getInstance().isAnyAdAvailable();
        if (foreground) {
            return;
        }
        if (skipNextForeground) {
            return;
        }
        boolean isCreated = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

        if (!isCreated) {
            return;
        }

        boolean skip = excludedActivities.contains(currentActivity.getClass().getName());
        if (skip) {
            return;
        }

        if (AdsScreenExtensions.isResumeRecordEnabled() && !AdEventLogger.INSTANCE.canShowAd(1.0f, "resume", "resume")) {
            return;
        }

        if (isSplashResumeUsed()) {
            loadAndShowAd(currentActivity);
        } else {
            trackSplashEvent(false, "start_show");
            showAd(currentActivity, false, false, null);
        }
    }

    /**
     * Shows a ResumeSplashDialog. It then shows a fresh ad at once, or starts a load that races a
     * timeout from splash_resume_delay_time_interval, default 10 000 ms. Whichever finishes first
     * calls showAd with the dialog, and showAd dismisses that dialog if no ad is ready.
     */
    private void loadAndShowAd(Activity activity) {
        Log.d("ResumeAdsManagerImpl", "loadAndShowResumeAds: ");

        trackSplashEvent(true, "start_load");

        if (showing) {
            Log.d("ResumeAdsManagerImpl", "The app open ad is already showing.");
            return;
        }

        // When the interval blocks the resume ad, the native full-screen helper gets its chance
        // instead, and no dialog is shown.
        if (!isResumeIntervalElapsed()) {
            Log.d("ResumeAdsManagerImpl", "The app open ad smaller time open interval.");
            fullScreenHelper.showAfter(activity, result -> ignoreBoolResult(result));
            return;
        }

        Dialog dialog = null;
        try {
            dialog = new ResumeSplashDialog(activity, dialogTheme);
            dialog.setCancelable(false);
            dialog.show();
            AdsUtils.dismissDialogOnDestroy(activity, dialog);
        } catch (Exception e) {
            Log.e("ResumeAdsManagerImpl", "showAdIfAvailable: ", e);
            dialog = null;
        }

        fullScreenHelper.runIfEnabled(ResumeAdsManager::ignoreVoidResult);

        // hasValidAd(true) accepts an interstitial as well as an app-open ad.
        if (hasValidAd(true)) {
            trackSplashEvent(true, "start_show_available");
            showAd(activity, true, false, dialog);
            return;
        }

        final ValueHolder<Activity> acHolder = new ValueHolder<>(activity);
        final ValueHolder<Dialog> dialogHolder = new ValueHolder<>(dialog);
        final Handler handler = new Handler();
        // Shared by the load callback and the timeout. The first path to set it wins, and the
        // other path returns without acting.
        final AtomicBoolean loaded = new AtomicBoolean(false);
        long delay = AppConfig.getInstance().getLong("splash_resume_delay_time_interval", 10 * 1000);
        handler.postDelayed(() -> onSplashTimeout(loaded, acHolder, dialogHolder), delay);

        // The primary loader is used only when inter_splash_resume_enable is also on. Otherwise
        // the fallback loader is used. Either way the result is shown as a splash show.
        loadAd(isSplashResumeEnabled(), () -> onSplashShowStart(loaded, handler, acHolder, dialogHolder));
    }

    private void onSplashShowStart(AtomicBoolean loaded, Handler handler, ValueHolder<Activity> acHolder, ValueHolder<Dialog> dialogHolder) {
        if (loaded.get()) {
            return;
        }
        trackSplashEvent(true, "start_show");
        loaded.set(true);
        // This handler was created just for this race, so clearing it cancels only the pending
        // timeout.
        handler.removeCallbacksAndMessages(null);
        if (acHolder.getValue() != null) {
            showAd(acHolder.getValue(), true, false, dialogHolder.getValue());
        }
        dialogHolder.clear();
        acHolder.clear();
    }

    /**
     * Example: with the default 10 s and no load callback yet, showAd runs, finds no valid ad,
     * dismisses the dialog and returns. When the load later reports back, loaded is already true,
     * so its callback does nothing and the new ad waits for the next foreground.
     */
    private void onSplashTimeout(AtomicBoolean loaded, ValueHolder<Activity> acHolder, ValueHolder<Dialog> dialogHolder) {
        if (loaded.get()) {
            return;
        }
        trackSplashEvent(true, "timeout");
        loaded.set(true);
        if (acHolder.getValue() != null) {
            showAd(acHolder.getValue(), true, false, dialogHolder.getValue());
        }
        dialogHolder.clear();
        acHolder.clear();
    }

    private void trackAdEvent(String eventName, String adType, String adUnitId) {
        this.trackAdEventWithValue(eventName, adType, adUnitId, 0, "");
    }

    /**
     * Events other than ad_paid send zero revenue and an empty currency.
     */
    private void trackAdEventWithValue(String eventName, String adType, String adUnitId, double revenue, String currency) {
        EventFactory.adEvent()
                .setAdPlace("resume")
                .setAdEvent(eventName)
                .setAdUnitId(adUnitId)
                .setCurrency(currency)
                .setAdRevenue(revenue)
                .setAdType(adType)
                .send(appContext);
    }

    /**
     * The scenario manager decides. The inverted disable_ads_resume config flag is passed to it as
     * the default value.
     */
    private boolean isResumeAdsEnabled() {
        return AdsScenarioManager.INSTANCE.getEnableScenarios().getValue(new EnableCondition(
                "open_ads_resume",
                "application"
        ), !AppConfig.getInstance().getBoolean("disable_ads_resume"));
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Requires both use_splash_resume and inter_splash_resume_enable. This value picks the loader
     * in loadAndShowAd.
     */
    private boolean isSplashResumeEnabled() {
        return isSplashResumeUsed() && AppConfig.getInstance().getBoolean("inter_splash_resume_enable");
    }

    private boolean isSplashResumeUsed() {
        return AppConfig.getInstance().getBoolean("use_splash_resume");
    }

    private void showAdAfterDelay(ValueHolder<Activity> acHolder) {
        Optional.ofNullable(acHolder.getValue()).ifPresent(this::showAdOnActivity);
    }

    /**
     * Reads loadedAd when the delayed task runs, not the ad instance that showAd inspected.
     */
    private void showAdOnActivity(Activity activity) {
        loadedAd.show(activity);
    }

    @Override
    public void markSkipNextForeground() {
        this.skipNextForeground = true;
    }

    /**
     * With hours 4 the limit is 4*60*60*1000 = 14 400 000 ms, computed in long arithmetic.
     */
    private boolean isAdFresh(long hours) {
        return System.currentTimeMillis() - loadedTime < hours * 60 * 60 * 1000L;
    }

    /**
     * Clears the ad and showing so the next resume can proceed. It reloads when resume ads are
     * enabled and the flag is set, resets the interstitial counter and dismisses the dialog. It
     * then logs completion with the time since impression and offers the native follow-up on the
     * stored activity.
     */
    private void handleAdDismissed(boolean isSplash, ValueHolder<Dialog> loadingDialogHolder, String networkName, String id, ValueHolder<Activity> acHolder) {
        loadedAd = null;
        showing = false;
        Log.d("ResumeAdsManagerImpl", "onAdDismissedFullScreenContent.");
        if (isResumeAdsEnabled() && isSplash) {
            trackSplashEvent(false, "start_reload");
            loadAd(false, null);
        }
        AdManagerProvider.getInstance().getDefaultLoadInter().resetInterCounter();
        AdsUtils.dismissDialogSafely(loadingDialogHolder.getValue());
        loadingDialogHolder.clear();
        ScreenTracker.INSTANCE.removeScreenName("resume");
        AdRevenueLogger.logAdComplete(appContext.getApplicationContext(), "app_open", networkName, id, "resume", System.currentTimeMillis() - lastShownTime, null);
        if (acHolder.getValue() != null) {
            fullScreenHelper.showNativeFull(acHolder.getValue(), nv -> ignoreBoolStart(nv));
        }
        acHolder.clear();
    }

    /**
     * Stamps lastShownTime, which starts the resume interval. When
     * dismiss_resume_ads_dialog_after_show is on, the dialog stays up until handleAdDismissed
     * removes it. Otherwise it is dismissed at impression.
     */
    private void handleAdShown(ValueHolder<Dialog> loadingDialogHolder, String adType, String id, boolean isSplash) {
        lastShownTime = System.currentTimeMillis();
        AdEventLogger.INSTANCE.onAdShown(AdType.AppResumeType.INSTANCE);
        Log.d("ResumeAdsManagerImpl", "onAdShowedFullScreenContent.");

        if (!AppConfig.getInstance().getBoolean("dismiss_resume_ads_dialog_after_show")) {
            AdsUtils.dismissDialogSafely(loadingDialogHolder.getValue());
            loadingDialogHolder.clear();
        }
        trackAdEvent("ad_show", adType, id);
        trackSplashEvent(isSplash, "impressed");
        ScreenTracker.INSTANCE.addScreenName("resume");
        ScreenTracker.INSTANCE.setResumeTime(System.currentTimeMillis());
    }
}
