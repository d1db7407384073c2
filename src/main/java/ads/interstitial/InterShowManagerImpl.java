/*
 * Loads and shows the splash interstitial, then always offers a native full splash through a
 * helper. Loading first kicks off the helper's own preparation, prefers a pooled or still-loaded
 * cached ad, drops a stale one, and only then calls the loader when allowed. Showing hands the
 * result to the native full helper, and the caller's callback runs only after that helper
 * finishes.
 */
package ads.interstitial;

import app.ads.AdsUtils;

import app.ads.callback.AdCallback2;

import ads.provider.AppConfig;

import app.inter.AdConfigProvider;

import android.app.Activity;
import android.util.Log;

import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition;
import com.hk.draberex.ads.admob.nativead.NativeFullAfterHelper;

import ads.open.FullScreenAd;

public class InterShowManagerImpl extends BaseInterstitialManager implements AdConfigProvider {

    private final NativeFullAfterHelper nativeFullAd = new NativeFullAfterHelper(new EnableCondition("native_full", "inter_splash"));

    public InterShowManagerImpl() {
    }

    /**
     * The callback fires even when the load produced no ad; false is passed to the base resolve
     * step.
     */
    private void handleCachedAd(AdCallback2 nextAction, FullScreenAd result) {
        resolveAfterLoad(result, false);
        nextAction.onComplete();
    }

    private static void notifyCallback(AdCallback2 nextAction, boolean done) {
        nextAction.onComplete();
    }

    /**
     * The shown flag is ignored; the native full is attempted after every splash inter.
     */
    private void showNativeFullSplash(Activity activity, AdCallback2 nextAction, boolean shown) {
        nativeFullAd.showNativeFull(activity, showNativeDone -> notifyCallback(nextAction, showNativeDone));
    }

    @Override
    public void loadSplashInter(AdCallback2 nextAction) {
        nativeFullAd.runIfEnabled(() -> {
        });
        // The return value is ignored; isCachedAdAvailable below decides whether a pooled ad was
        // obtained.
        tryPollFromPool();
        if (isCachedAdAvailable()) {
            nextAction.onComplete();
            return;
        }
        // A cached ad that is no longer loaded would otherwise block or confuse the next load.
        clearInvalidCachedAd();

        if (context != null && canLoadAds()) {
            if (!AppConfig.getInstance().getBoolean("hide_ad_inter_config")) {
                lastLoadTime = System.currentTimeMillis();
                loading = true;
                loader.setAdUnitId(placement);
                loader.load(ad -> handleCachedAd(nextAction, ad));
            } else {
                nextAction.onComplete();
            }
        } else {
            nextAction.onComplete();
        }
    }

    @Override
    public void showSplashInter(Activity activity, AdCallback2 nextAction) {
        // The third argument comes from the splash skip setting rather than from a config flag
        // here.
        showAd(activity, showDone -> showNativeFullSplash(activity, nextAction, showDone), AdsUtils.isOneTimeInterDisabledAfterSplash());
    }

    @Override
    public void release() {
        releaseCachedAd();
    }

    private void clearInvalidCachedAd() {
        if (cachedAd == null) return;
        try {
            if (!cachedAd.isLoaded()) {
                cachedAd.clear();
                cachedAd = null;
            }
        } catch (Exception e) {
            Log.w("InterShowManagerImpl", "clearInvalidCachedAd: ", e);
            // If the ad cannot be queried, the reference is dropped without clearing so a fresh
            // load can proceed.
            cachedAd = null;
        }
    }

    private boolean isCachedAdAvailable() {
        try {
            return cachedAd != null && cachedAd.isLoaded();
        } catch (Exception e) {
            Log.w("InterShowManagerImpl", "isCachedAdAvailable: ", e);
            // Any failure while querying the ad counts as no usable ad.
            return false;
        }
    }
}
