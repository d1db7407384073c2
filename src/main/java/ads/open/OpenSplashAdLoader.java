/*
 * Loads one splash app-open ad at a time and shows it over an activity. initSplashOpen must run
 * first; until then loader is null and loadAd only reports completion. loadAd skips the load while
 * one is running, while a loaded ad waits, or until time_interval_app_open ms have passed since
 * the last show. showOpenAds puts up a loading dialog, attaches callbacks and marks the ad as
 * showing. showLoadedAd ends the show by clearing the ad and the flag and closing the dialog.
 */
package ads.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.core.AdEventLogger;
import ads.core.AdType;
import ads.provider.AppConfig;
import app.ads.AdRevenueLogger;
import app.ads.AdsExtension;
import app.ads.AdsUtils;
import app.ads.FullScreenAdCallback;
import app.ads.LoadingDialog;
import app.ads.callback.AdCallback2;
import app.openads.BannerAd;

import com.hk.draberex.ads.provider.common.ValueHolder;

/**
 * Splash app-open ad: the app-open half of OpenOrInterAdsManager, with one AppOpenFloorLoader and
 * the same "time_interval_app_open" gap between shows.
 */
public class OpenSplashAdLoader implements BannerAd {
    private AdLoader2 loader;
    private Context appContext;
    /**
     * Passed to the loader at every loadAd call, so a setAdUnitId call takes effect from the next
     * load on.
     */
    private String adUnitId = "";
    private FullScreenAd currentAd;
    /**
     * Starts at 0, so the first load is never held back by the interval.
     */
    private long lastShownTime;
    private boolean loading;
    private boolean showing;

    public void initSplashOpen(Context context, String defaultId, String configKey) {
        appContext = context.getApplicationContext();
        // The loader takes a list of ids; here it is the single default id.
        loader = new AppOpenFloorLoader(appContext, SingleItemLists.wrapAsList(defaultId), configKey);
    }

    private boolean isAdReady() {
        return currentAd != null && currentAd.isLoaded();
    }

    @Override
    public void loadAd(AdCallback2 callback) {
        long interval = AppConfig.getInstance().getLong("time_interval_app_open", 30000L);
        // With the default of 30000 ms and a show at 100000, a load at 120000 is skipped (gap
        // 20000) and a load at 131000 proceeds. Math.abs also counts a clock that moved backwards
        // as elapsed distance.
        if (loader == null || loading || isAdReady() || Math.abs(System.currentTimeMillis() - lastShownTime) < interval) {
            callback.onComplete();
            return;
        }
        loading = true;
        long loadStartTime = System.currentTimeMillis();
        loader.setAdUnitId(adUnitId);
        // A null result keeps the previous currentAd. loading is cleared before onComplete, so a
        // callback that calls loadAd again is not turned away.
        loader.load(ad -> {
            if (ad != null) currentAd = ad;
            if (AppConfig.getInstance().getBoolean("check_load_time_ads")) {
                AdRevenueLogger.logAdLoadTime(appContext, "app_open", System.currentTimeMillis() - loadStartTime);
            }
            loading = false;
            callback.onComplete();
        });
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void showOpenAds(Activity activity, AdCallback2 callback) {
        if (activity == null || showing || !isAdReady() || !AdsExtension.isAppResumed()) {
            callback.onComplete();
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        // If the dialog fails to show, the failure is only logged and the ad is still shown.
        try {
            loadingDialog.show();
            AdsUtils.dismissDialogOnDestroy(activity, loadingDialog);
        } catch (Exception e) {
            Log.e("OpenSplashAdLoader", "showOpenAds: e " + e);
        }
        ValueHolder dialogHolder = new ValueHolder(loadingDialog);
        // The callbacks work on this local reference, because currentAd is set to null during the
        // show.
        FullScreenAd ad = currentAd;
        String adType = ad.getAdType();
        String adId = ad.getAdUnitId();
        String network = AdRevenueLogger.getNetworkName(ad);
        // On failure, the error lambda ends the show through showLoadedAd. The no-argument lambda
        // stamps lastShownTime, which restarts the load interval, and frees currentAd. The click
        // lambda logs the milliseconds since that stamp.
        ad.setFullScreenContentCallback(new FullScreenAdCallback(
                new ShowTask(this, ad, callback, dialogHolder, adType, adId),
                adError -> showLoadedAd(this, ad, callback, dialogHolder, adType, adId),
                () -> {
                    lastShownTime = System.currentTimeMillis();
                    // AdEventLogger.onAdShown records the app-open type as taking the screen named
                    // after it.
                    AdEventLogger.INSTANCE.onAdShown(AdType.AppOpenType.INSTANCE);
                    currentAd = null;
                },
                () -> AdRevenueLogger.logAdClick(appContext, adType, network, adId, adUnitId, System.currentTimeMillis() - lastShownTime)));
        // Set before ad.show, so a second showOpenAds during the show returns at once.
        showing = true;
        ad.show(activity);
    }

    /**
     * Ends a show, whether the ad was dismissed or failed to show: the caller goes on and the
     * loading dialog closes.
     */
    public static void showLoadedAd(OpenSplashAdLoader loader, FullScreenAd ad, AdCallback2 callback, ValueHolder dialogHolder, String adType, String adUnitId) {
        // Detaches the callbacks, so no later event from this ad reaches a finished show.
        ad.setFullScreenContentCallback(null);
        loader.currentAd = null;
        loader.showing = false;
        // The ad and flag are cleared first, so a caller that calls showOpenAds or loadAd from
        // onComplete sees no show in progress.
        callback.onComplete();
        LoadingDialog dialog = (LoadingDialog) dialogHolder.get();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("OpenSplashAdLoader", "dismiss: e " + e);
            }
        }
        // The holder is emptied, so it no longer refers to the dialog.
        dialogHolder.clear();
    }
}
