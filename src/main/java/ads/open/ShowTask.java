/*
 * A Runnable that carries everything needed to show one loaded ad. When run, it passes its final
 * fields unchanged to OpenSplashAdLoader.showLoadedAd, so that call can be posted to a Handler or
 * an executor and run later.
 */
package ads.open;

import app.ads.callback.AdCallback2;

import com.hk.draberex.ads.provider.common.ValueHolder;

public final class ShowTask implements Runnable {
    public final OpenSplashAdLoader manager;
    public final FullScreenAd ad;
    public final AdCallback2 callback;
    public final ValueHolder dialogHolder;
    public final String trackingKey;
    public final String adUnitId;

    public ShowTask(OpenSplashAdLoader manager, FullScreenAd ad, AdCallback2 callback, ValueHolder dialogHolder, String trackingKey, String adUnitId) {
        this.manager = manager;
        this.ad = ad;
        this.callback = callback;
        this.dialogHolder = dialogHolder;
        this.trackingKey = trackingKey;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        OpenSplashAdLoader.showLoadedAd(manager, ad, callback, dialogHolder, trackingKey, adUnitId);
    }
}
