/*
 * Turns one call of the static BaseInterstitialManager.handleAdDismissed into a Runnable that can
 * be run later. The constructor stores each of the eleven arguments in a final field, and run()
 * passes them on unchanged. Object arguments are stored by reference, so what the call sees is
 * their state at run time, not at construction.
 */
package ads.interstitial;

import app.ads.callback.AdCallback;

import ads.open.FullScreenAd;

import com.hk.draberex.ads.provider.common.ValueHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Captures every argument of BaseInterstitialManager.handleAdDismissed, so the call can run later as
 * a Runnable.
 */
public final class InterDismissTask implements Runnable {

    public final BaseInterstitialManager manager;

    public final FullScreenAd ad;

    /**
     * The same AtomicBoolean object the creator holds, not a copy, so a flag set before run() is
     * seen by the dismissal call.
     */
    public final AtomicBoolean nextActionCalled;

    public final AdCallback callback;

    /**
     * The holder itself is kept, so the dialog it holds when run() executes is the one the call
     * gets; a holder cleared in between yields nothing.
     */
    public final ValueHolder weakDialog;

    /**
     * A primitive, so its value is fixed when the task is built.
     */
    public final boolean disableInterLoadOneTime;

    public final String showingAdType;

    public final String showingAdapterClassName;

    public final String showingAdUnitId;

    /**
     * Like weakDialog, read through the holder only when run() executes.
     */
    public final ValueHolder weakActivity;

    public final ValueHolder weakHandler;

    public InterDismissTask(BaseInterstitialManager manager, FullScreenAd ad, AtomicBoolean nextActionCalled, AdCallback callback, ValueHolder weakDialog, boolean disableInterLoadOneTime, String showingAdType, String showingAdapterClassName, String showingAdUnitId, ValueHolder weakActivity, ValueHolder weakHandler) {
        this.manager = manager;
        this.ad = ad;
        this.nextActionCalled = nextActionCalled;
        this.callback = callback;
        this.weakDialog = weakDialog;
        this.disableInterLoadOneTime = disableInterLoadOneTime;
        this.showingAdType = showingAdType;
        this.showingAdapterClassName = showingAdapterClassName;
        this.showingAdUnitId = showingAdUnitId;
        this.weakActivity = weakActivity;
        this.weakHandler = weakHandler;
    }

    @Override
    public final void run() {
        // Arguments are passed in constructor order. Keep both in step with the parameter list of
        // handleAdDismissed.
        BaseInterstitialManager.handleAdDismissed(manager, ad, nextActionCalled, callback, weakDialog, disableInterLoadOneTime, showingAdType, showingAdapterClassName, showingAdUnitId, weakActivity, weakHandler);
    }
}
