package ads.interstitial;

import app.ads.callback.AdCallback;

import ads.open.FullScreenAd;

import com.hk.draberex.ads.provider.common.ValueHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Captures every argument of BaseInterstitialManager.delegateShowAd, so the call can run later as
 * a Runnable.
 */
public final class InterLoadTask implements Runnable {

    public final BaseInterstitialManager manager;

    public final FullScreenAd cachedAd;

    public final AtomicBoolean flag;

    public final AdCallback callback;

    public final ValueHolder adCallbackHolder;

    public final boolean forced;

    public final String adUnitId;

    public final String screen;

    public final String placement;

    public final ValueHolder extraA;

    public final ValueHolder extraB;

    public InterLoadTask(BaseInterstitialManager manager, FullScreenAd cachedAd, AtomicBoolean flag, AdCallback callback, ValueHolder adCallbackHolder, boolean forced, String adUnitId, String screen, String placement, ValueHolder extraA, ValueHolder extraB) {
        this.manager = manager;
        this.cachedAd = cachedAd;
        this.flag = flag;
        this.callback = callback;
        this.adCallbackHolder = adCallbackHolder;
        this.forced = forced;
        this.adUnitId = adUnitId;
        this.screen = screen;
        this.placement = placement;
        this.extraA = extraA;
        this.extraB = extraB;
    }

    @Override
    public final void run() {
        // Arguments are passed in constructor order. Keep both in step with the parameter list of
        // delegateShowAd.
        BaseInterstitialManager.delegateShowAd(manager, cachedAd, flag, callback, adCallbackHolder, forced, adUnitId, screen, placement, extraA, extraB);
    }
}
