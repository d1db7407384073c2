package ads.open;

import app.ads.callback.AdCallback2;

import com.hk.draberex.ads.provider.common.ValueHolder;

/**
 * Dismiss action given to FullScreenCallback in showAdIfReady. showAdIfReady passes the ad type,
 * the network name and the ad id, in that order, as the last three arguments.
 */
public final class OpenAdShowTask implements Runnable {
  public final OpenOrInterAdsManager manager;
  public final FullScreenAd ad;
  public final AdCallback2 callback;
  public final ValueHolder holder;
  public final String adType;
  public final String adUnitId;
  public final String responseId;

  public OpenAdShowTask(
      OpenOrInterAdsManager manager,
      FullScreenAd ad,
      AdCallback2 callback,
      ValueHolder holder,
      String adType,
      String adUnitId,
      String responseId) {
    this.manager = manager;
    this.ad = ad;
    this.callback = callback;
    this.holder = holder;
    this.adType = adType;
    this.adUnitId = adUnitId;
    this.responseId = responseId;
  }

  @Override
  public final void run() {
    OpenOrInterAdsManager.handleAdDismissed(
        manager, ad, callback, holder, adType, adUnitId, responseId);
  }
}
