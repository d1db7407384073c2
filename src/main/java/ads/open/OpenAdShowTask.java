/*
 * Runnable given to FullScreenAdCallback by OpenOrInterAdsManager.showAdIfReady. It keeps the
 * shown ad, caller callback, dialog holder and the cached type, network and unit id, and when run
 * passes them to handleAdDismissed, which clears manager state, closes the dialog and logs
 * completion.
 */
package ads.open;

import app.ads.callback.AdCallback2;

import com.hk.draberex.ads.provider.common.ValueHolder;

public final class OpenAdShowTask implements Runnable {
  public final OpenOrInterAdsManager manager;
  public final FullScreenAd ad;
  public final AdCallback2 callback;
  public final ValueHolder dialogHolder;
  public final String adType;
  public final String network;
  public final String adId;

  public OpenAdShowTask(
      OpenOrInterAdsManager manager,
      FullScreenAd ad,
      AdCallback2 callback,
      ValueHolder dialogHolder,
      String adType,
      String network,
      String adId) {
    this.manager = manager;
    this.ad = ad;
    this.callback = callback;
    this.dialogHolder = dialogHolder;
    this.adType = adType;
    this.network = network;
    this.adId = adId;
  }

  @Override
  public final void run() {
    OpenOrInterAdsManager.handleAdDismissed(
        manager, ad, callback, dialogHolder, adType, network, adId);
  }
}
