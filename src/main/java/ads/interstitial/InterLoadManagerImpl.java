/*
 * Decides, for each in-app placement, whether to load and show an interstitial, replace it with a
 * native full-screen ad, or follow it with one, all driven by remote config flags and scenario
 * lists. Placement lists are read in updateConfig, split on a worker thread and written into the
 * shared sets on the main looper, where the show path reads them. Show requests pass through a
 * skip counter, then either the native full replacement path or the base showAd, and
 * handleShownResult chains an optional native full and a reload. Loads go through config gates,
 * the shared ad pool and finally the loader.
 */
package ads.interstitial;

import app.ads.callback.AdCallback2;

import ads.provider.AdLogger;
import ads.provider.AdManagerProvider;
import ads.provider.AppConfig;

import app.inter.AdShower;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.interval.IntervalCondition;
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.list_string.ListStringCondition;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.core.AdEventLogger;
import ads.core.AdType;
import ads.open.FullScreenAd;
import ads.scenario.manager.AdsScenarioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InterLoadManagerImpl extends BaseInterstitialManager implements AdShower {

    /**
     * Guards updateConfig against running twice at once; cleared only after the worker thread's
     * list updates have been posted.
     */
    private boolean updating = false;
    /**
     * Fixed at construction: whether to reload after a show, whether the skip counter may be reset
     * after a show, and whether any native full path is allowed at all.
     */
    private final boolean reloadAfterShow, counterEnabledOnLoad, nativeFullEnabled;
    // Number of inter shows still to skip; -1 keeps skipping off.
    private int disableInterCounter = 0;

    /**
     * Every write to the placement sets below is posted here, so those sets are only touched on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exact placement names: screens get a native full after the inter, replaceScreens get a
     * native full instead of it.
     */
    private final Set<String> screens = new HashSet<>(), replaceScreens = new HashSet<>();
    /**
     * Placement prefixes that also qualify for a native full after the inter; an empty entry
     * matches every placement.
     */
    private final List<String> afterPrefixes = new ArrayList<>();

    public InterLoadManagerImpl(boolean reloadAfterShow, boolean counterEnabledOnLoad, boolean nativeFullEnabled) {
        this.reloadAfterShow = reloadAfterShow;
        this.counterEnabledOnLoad = counterEnabledOnLoad;
        this.nativeFullEnabled = nativeFullEnabled;
    }

    @Override
    public void resetInterCounter() {
        final boolean disableInterInApp = AppConfig.getInstance().getBoolean("auto_ads_force_enable");
        AdLogger.logDebug("InterLoadManagerImpl", "disableInterShowOneTime: " + disableInterInApp);
        // When the flag is false the counter starts at the remote value, 2 by default, so the next
        // two show requests are skipped.
        disableInterCounter = disableInterInApp ? -1 : (int) AppConfig.getInstance().getLong("counter_disable_inter_show", 2L);
    }

    @Override
    public boolean isInterAvailable() {
        // Reports only whether this placement qualifies for a native full after the inter, via an
        // exact or prefix match; it does not check for a loaded ad.
        return canShowNativeFullAfter();
    }

    @Override
    public void setPlacement(String placement) {
        super.setPlacement(placement);
        AdManagerProvider.getInstance().getNativeFullManager().setPlacement(placement);
        // Preloads a native full as soon as the placement could need one; the on-fail check
        // ignores the placement and depends only on config.
        if (canShowNativeFullAfter() || shouldReplaceInterWithNativeFull() || shouldShowNativeFullOnFail()) {
            AdManagerProvider.getInstance().getNativeFullManager().loadNativeFull(() -> {
            });
        }
    }

    @Override
    public void showInter(Activity activity, String screen, AdCallback2 nextAction) {
        AdLogger.logDebug("InterLoadManagerImpl", "showInter: disable one time " + disableInterCounter);
        // With the counter at 2, the first call skips and leaves 1, the second skips, reaches 0
        // and starts a load, and the third call shows.
        if (disableInterCounter > 0) {
            nextAction.onComplete();
            // The load is triggered here because loadInter refuses to load while the counter is
            // still positive.
            if (--disableInterCounter == 0) loadInter(null);
            return;
        }
        forceShowInter(activity, false, nextAction);
    }

    @Override
    public void release() {
        releaseCachedAd();
    }

    @Override
    public void updateConfig() {
        // All config values are read on the calling thread; only splitting and posting happen on
        // the worker thread.
        if (updating) return;
        updating = true;

        final String replaceScreensKey = "native_full_replace_inter_screens";
        final String replaceRaw = AppConfig.getInstance().getString(replaceScreensKey).trim();

        final String prefixKey = "native_full_after_inter_prefixes";
        final String prefixesRaw = AppConfig.getInstance().getString(prefixKey).trim();

        final String screensKey = "native_full_after_inter_screens";
        final String screensRaw = AppConfig.getInstance().getString(screensKey).trim();

        final List<String> scenarioReplaceList = AdsScenarioManager.INSTANCE.getListStringScenarios().getValue(new ListStringCondition(replaceScreensKey), new ArrayList<>());
        final List<String> scenarioPrefixList = AdsScenarioManager.INSTANCE.getListStringScenarios().getValue(new ListStringCondition(prefixKey), new ArrayList<>());
        final List<String> scenarioScreenList = AdsScenarioManager.INSTANCE.getListStringScenarios().getValue(new ListStringCondition(screensKey), new ArrayList<>());

        // Scenario lists win over the comma separated config values; results are applied on the main thread.
        new Thread(() -> {
            try {
                if (!scenarioReplaceList.isEmpty()) {
                    mainHandler.post(() -> {
                        replaceScreens.clear();
                        replaceScreens.addAll(scenarioReplaceList);
                        AdLogger.logDebugLazy("InterLoadManagerImpl", () -> "updateConfig: replace " + replaceScreens);
                    });
                } else if (!replaceRaw.isEmpty()) {
                    final List<String> replaceList = Arrays.asList(replaceRaw.replace(" ", "").split(","));
                    mainHandler.post(() -> {
                        replaceScreens.clear();
                        replaceScreens.addAll(replaceList);
                        AdLogger.logDebugLazy("InterLoadManagerImpl", () -> "updateConfig: replace " + replaceScreens);
                    });
                }
            } catch (Exception e) {
                Log.w("InterLoadManagerImpl", "updateConfig: ", e);
            }

            try {
                if (!scenarioPrefixList.isEmpty()) {
                    mainHandler.post(() -> {
                        afterPrefixes.clear();
                        afterPrefixes.addAll(scenarioPrefixList);
                        AdLogger.logDebugLazy("InterLoadManagerImpl", () -> "updateConfig: after prefixes " + afterPrefixes);
                    });
                } else if (!prefixesRaw.isEmpty()) {
                    final List<String> prefixList = Arrays.asList(prefixesRaw.replace(" ", "").split(","));
                    mainHandler.post(() -> {
                        afterPrefixes.clear();
                        afterPrefixes.addAll(prefixList);
                        AdLogger.logDebugLazy("InterLoadManagerImpl", () -> "updateConfig: after prefixes " + afterPrefixes);
                    });
                }
            } catch (Exception e) {
                Log.w("InterLoadManagerImpl", "updateConfig: ", e);
            }

            try {
                if (!scenarioScreenList.isEmpty()) {
                    mainHandler.post(() -> {
                        screens.clear();
                        screens.addAll(scenarioScreenList);
                        AdLogger.logDebugLazy("InterLoadManagerImpl", () -> "updateConfig: after screens " + screens);
                    });
                } else if (!screensRaw.isEmpty()) {
                    final List<String> screenList = Arrays.asList(screensRaw.replace(" ", "").split(","));
                    mainHandler.post(() -> {
                        screens.clear();
                        screens.addAll(screenList);
                        AdLogger.logDebugLazy("InterLoadManagerImpl", () -> "updateConfig: after screens " + screens);
                    });
                }
            } catch (Exception e) {
                Log.w("InterLoadManagerImpl", "updateConfig: ", e);
            }

            // Posted last, so the handler's queue order runs it after the three list updates
            // above.
            mainHandler.post(() -> updating = false);
        }).start();
    }

    @Override
    public void loadInter(AdCallback2 nextAction) {
        AdLogger.logDebug("InterLoadManagerImpl", "loadInter: " + disableInterCounter);
        // While shows are being skipped, no inter is loaded and the callback fires at once.
        if (disableInterCounter > 0) {
            if (nextAction != null) nextAction.onComplete();
            return;
        }
        forceLoadInter(nextAction);
    }

    @Override
    public void forceLoadInter(AdCallback2 nextAction) {
        // The checks run in order: hide flag, in-app disable, replace-all, pool reuse, then a real
        // load; the first match ends the call after one callback.
        if (AppConfig.getInstance().getBoolean("hide_ad_inter_config")) {
            AdLogger.logDebug("InterLoadManagerImpl", "forceLoadInter: skip by hide ads config");
            if (nextAction != null) nextAction.onComplete();
            return;
        }
        if (nativeFullEnabled && AppConfig.getInstance().getBoolean("disable_inter_in_app")) {
            AdLogger.logDebug("InterLoadManagerImpl", "forceLoadInter: skip by hide inter in app config");
            if (nextAction != null) nextAction.onComplete();
            return;
        }
        if (isReplaceAllByNativeFull()) {
            AdLogger.logDebug("InterLoadManagerImpl", "forceLoadInter: replaced by native full");
            // The callback is passed on to the native full load, so it fires when that load
            // finishes instead of here.
            showNativeFullInstead(nextAction);
            return;
        }
        if (tryPollFromPool()) {
            AdLogger.logDebug("InterLoadManagerImpl", "forceLoadInter: reuse ad from InterAdPool");
            if (nextAction != null) nextAction.onComplete();
            return;
        }

        // A cached ad stops a new load, and so does a failed canLoadAds check; either way the
        // callback fires at once in the else branch.
        if (context != null && canLoadAds() && cachedAd == null) {
            Log.d("InterLoadManagerImpl", "loadInter: forced");
            if (shouldLoadNativeFullOnFail()) {
                AdLogger.logDebug("InterLoadManagerImpl", "forceLoadInter: load native full when loading inter fail");
                // Starts a native full load alongside the inter load, without waiting to see
                // whether the inter fails.
                showNativeFullInstead(null);
            }
            lastLoadTime = System.currentTimeMillis();
            loading = true;
            loader.setAdUnitId(placement);
            loader.load(ad -> handleLoadedInter(nextAction, ad));
        } else {
            AdLogger.logDebug("InterLoadManagerImpl", "forceLoadInter: skip by time interval " + (context != null) + " " + (canLoadAds()) + " " + (cachedAd != null));
            if (nextAction != null) nextAction.onComplete();
        }
    }

    @Override
    public void forceShowInter(Activity activity, boolean forceShowAfterLoad, AdCallback2 nextAction) {
        AdLogger.logDebug("InterLoadManagerImpl", "forceShowInter: ");
        // Decided once per show and passed both to the replacement callback and to the base
        // showAd.
        final boolean enableCounter = counterEnabledOnLoad || AppConfig.getInstance().getBoolean("enable_counter_disable_inter_from_inter_load");
        if (shouldReplaceInterWithNativeFull()) {
            // Replacement shows are throttled by the native full manager's last show time, not the
            // inter's.
            if (isIntervalPassed()) {
                logReplaceNativeFull("start_show");
                // When the native full reports it was not shown and the counter is enabled,
                // onShownResult restarts the skip counter.
                AdManagerProvider.getInstance().getNativeFullManager().showInsteadOfInter(activity, notShown -> onShownResult(enableCounter, nextAction, notShown), reloadAfterShow, true);
            } else {
                logReplaceNativeFull("invalid_time");
                nextAction.onComplete();
            }
            return;
        }

        showAd(activity, done -> handleShownResult(activity, nextAction, forceShowAfterLoad, done), enableCounter);
    }

    @Override
    public void init(Context context, String adUnitId, String configKey) {
        super.init(context, adUnitId, configKey);
        updateConfig();
    }

    private boolean shouldLoadNativeFullOnFail() {
        return nativeFullEnabled && AppConfig.getInstance().getBoolean("load_native_full_before_inter_fail");
    }

    private boolean shouldShowNativeFullOnFail() {
        return nativeFullEnabled && AppConfig.getInstance().getBoolean("native_full_when_inter_fail");
    }

    private boolean isIntervalPassed() {
        final long lastShowInter = AdManagerProvider.getInstance().getNativeFullManager().getLastShowTime();
        final long timeInterval = AppConfig.getInstance().getLong("time_interval_app_inter", 15000);
        // A scenario value overrides the config default of 15000 ms; with a last show 10 s ago and
        // 15000 ms required, this returns false.
        final long remote = AdsScenarioManager.INSTANCE.getIntervalScenarios().getValue(new IntervalCondition("time_interval_app_inter"), timeInterval);
        // The absolute value keeps a last show time that lies in the future from blocking shows
        // indefinitely.
        final long elapsed = Math.abs(System.currentTimeMillis() - lastShowInter);
        return canShowAds() && !showing && elapsed >= remote;
    }

    private boolean isReplaceAllByNativeFull() {
        return nativeFullEnabled && AppConfig.getInstance().getBoolean("inter_replace_all_by_native_full");
    }

    private boolean shouldReplaceInterWithNativeFull() {
        // Empty placements never qualify; replace-all only applies once a placement is set.
        return nativeFullEnabled && !TextUtils.isEmpty(placement) && (isReplaceAllByNativeFull() || replaceScreens.contains(placement));
    }

    private boolean canShowNativeFullAfter() {
        AdLogger.logDebugLazy("InterLoadManagerImpl", () -> "showNativeFullAfter: " + placement + " " + screens);
        return !TextUtils.isEmpty(placement) && (screens.contains(placement) || matchesAfterPrefix());
    }

    private void handleShownResult(Activity activity, AdCallback2 nextAction, boolean forceShowAfterLoad, boolean done) {
        AdLogger.logDebug("InterLoadManagerImpl", "forceShowInter: shown done " + done);
        // A native full follows a shown inter only for qualifying placements, or stands in for an
        // inter that was not shown when fallback is on and the interval has passed.
        if ((canShowNativeFullAfter() && done) || (!done && shouldShowNativeFullOnFail() && isIntervalPassed())) {
            AdLogger.logDebug("InterLoadManagerImpl", "forceShowInter: handle native full after ");
            showInterThenNativeFull(activity, nextAction);
        } else {
            AdLogger.logDebug("InterLoadManagerImpl", "forceShowInter: nextAction");
            nextAction.onComplete();
        }
        AdLogger.logDebug("InterLoadManagerImpl", "forceShowInter: reload " + reloadAfterShow + ", force=" + forceShowAfterLoad);
        // The callback has already fired; the forced variant bypasses the skip counter check in
        // loadInter.
        if (reloadAfterShow) {
            if (forceShowAfterLoad) forceLoadInter(null);
            else loadInter(null);
        }
    }

    private void handleLoadedInter(AdCallback2 nextAction, FullScreenAd result) {
        // Applies the loaded ad, or its absence, to the base cache; the fallback check below reads
        // cachedAd after this call.
        resolveAfterLoad(result, true);
        // The callback runs first. The fallback native full load below does not receive it.
        if (nextAction != null) nextAction.onComplete();
        if (cachedAd == null && shouldShowNativeFullOnFail()) {
            AdLogger.logDebug("InterLoadManagerImpl", "forceLoadInter: load native full when loading inter fail");
            showNativeFullInstead(null);
        }
    }

    /**
     * Only loads a native full; a null callback becomes a no-op, so loadNativeFull always gets
     * one.
     */
    private void showNativeFullInstead(AdCallback2 nextAction) {
        AdManagerProvider.getInstance().getNativeFullManager().loadNativeFull(
                nextAction == null ? () -> {
                } : nextAction
        );
    }

    private void showInterThenNativeFull(Activity activity, AdCallback2 nextAction) {
        final String KEY_CHECK_RECORD = "native_full_after_inter_ads_check_record_to_show";
        if (AppConfig.getInstance().getBoolean(KEY_CHECK_RECORD)) {
            Log.d("InterLoadManagerImpl", "forceShowInter: check show native full");
            // Checks recorded events against the native full ratio for this placement; when
            // refused, the caller's callback fires without a native full.
            if (AdEventLogger.INSTANCE.canShowAd(AdType.NativeFullType.INSTANCE.getRatio(), "native_full", placement)) {
                AdManagerProvider.getInstance().getNativeFullManager().showNativeFull(activity, done -> onNextActionDone(done, nextAction), reloadAfterShow);
            } else {
                nextAction.onComplete();
            }
        } else {
            AdManagerProvider.getInstance().getNativeFullManager().showNativeFull(activity, done -> onAskAdDone(done, nextAction), reloadAfterShow);
        }
    }

    /**
     * Every outcome logs a stage and completes the callback exactly once.
     */
    private void onShownResult(boolean enableCounter, AdCallback2 nextAction, boolean notShown) {
        if (notShown) logReplaceNativeFull("show_not_available");
        else logReplaceNativeFull("show_success");
        if (notShown && enableCounter) resetInterCounter();
        nextAction.onComplete();
    }

    private void logReplaceNativeFull(String stage) {
        // Tracking is off unless the config flag is set; analytics failures are logged and
        // swallowed so the show flow continues.
        if (!AppConfig.getInstance().getBoolean("track_native_full_replace_inter")) return;
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("action_name", stage);
            FirebaseAnalytics.getInstance(context).logEvent("track_native_full_replace_inter", bundle);
        } catch (Exception e) {
            Log.w("InterLoadManagerImpl", "logReplaceNativeFull: ", e);
        }
    }

    /**
     * The done flag is ignored; the callback fires whether or not the native full was shown.
     */
    private static void onNextActionDone(boolean done, AdCallback2 nextAction) {
        nextAction.onComplete();
    }

    /**
     * Same as onNextActionDone; kept for the path without the record check.
     */
    private static void onAskAdDone(boolean done, AdCallback2 nextAction) {
        nextAction.onComplete();
    }

    private boolean matchesAfterPrefix() {
        if (afterPrefixes.isEmpty()) return false;
        return afterPrefixes.stream().anyMatch(this::startsWithPrefix);
    }

    private boolean startsWithPrefix(String prefix) {
        // Only called through canShowNativeFullAfter, which has already rejected an empty
        // placement.
        return placement.startsWith(prefix);
    }
}
