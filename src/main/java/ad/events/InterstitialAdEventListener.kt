/*
 * Forwards rendering events to the interstitial's public listener, updates its showing, displayed
 * and tracking flags, and fires tracker URLs from the bid response. Each handler catches every
 * Throwable, so nothing propagates to the caller. A throwing listener, however, skips the
 * remaining steps of that handler.
 */
package ad.events

import ads.assets.AssetCacheConfig
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import logging.AdLogger
import callback.AdEventCallback

class InterstitialAdEventListener(
    private val interstitialAd: CrackleRtbInterstitialAd
) : AdEventCallback {

    /**
     * The listener is called first; if it throws, isShowing stays true and the display reference
     * is kept.
     */
    override fun onAdClosed() {
        try {
            interstitialAd.listener?.onAdDismissed()
            interstitialAd.isShowing.set(false)
            // Clearing and nulling the reference means the ad no longer holds the displayed view
            // after closing.
            interstitialAd.displayReference?.clear()
            interstitialAd.displayReference = null
        } catch (_: Throwable) {
        }
    }

    override fun onError(errorCode: Int, errMsg: String) {
        try {
            interstitialAd.listener?.onAdFailedToDisplay(errMsg)
            interstitialAd.isShowing.set(false)
            interstitialAd.displayReference?.clear()
            interstitialAd.displayReference = null
            // The log records the download state, connection type, device info and the full
            // markup.
            AdLogger.logError(
                interstitialAd.impressionId,
                "Sdk Ver: 2.2.29  assetDownloaded: ${interstitialAd.assetDownloaded}  assetDownloadedPassed: ${interstitialAd.assetDownloadedPassed}  connectionType: ${interstitialAd.connectionType} Device Info: ${interstitialAd.deviceInfo} Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg  and err Code is $errorCode\n=Adm is \n ${interstitialAd.adm}",
                interstitialAd.demandPartner
            )
        } catch (_: Throwable) {
        }
    }

    override fun onAdClicked() {
        try {
            interstitialAd.listener?.onAdClicked()
            // The global clickCount grows at most once per ad, while the click tracker URL below
            // fires on every click.
            if (!interstitialAd.clickTracked.get()) {
                interstitialAd.clickTracked.set(true)
                AssetCacheConfig.clickCount.set(AssetCacheConfig.clickCount.get() + 1)
            }
            interstitialAd.bidResponse?.clickTracker?.let { AdLogger.trackUrl(it) }
        } catch (_: Throwable) {
        }
    }

    override fun onAdDisplayed() {
        try {
            interstitialAd.listener?.onAdDisplayed()
            // The listener hears of a display and an impression on every call, but retryCount and
            // the impression tracker are updated only once per ad.
            interstitialAd.listener?.onAdImpression()
            interstitialAd.isDisplayed.set(true)
            if (!interstitialAd.impressionTracked.get()) {
                interstitialAd.impressionTracked.set(true)
                AssetCacheConfig.retryCount.set(AssetCacheConfig.retryCount.get() + 1)
                interstitialAd.bidResponse?.impressionTracker?.let { AdLogger.trackUrl(it) }
            }
        } catch (_: Throwable) {
        }
    }

    override fun onAdViewabilityGenerated() {
        try {
            // The viewability URL is fired on each call, with no once-only guard.
            interstitialAd.bidResponse?.viewabilityUrl?.let { AdLogger.trackUrl(it) }
        } catch (_: Throwable) {
        }
    }
}
