/*
 * Shows a cached interstitial through the SSP it was handed. It builds the request with
 * CrackleInterstitialAd.loader.buildAd and then clears loadedAd, so the same cached ad is not held
 * for a later show.
 */
package app.ads4

import android.app.Activity

import ads.cache.CachedAd

import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ssp.SSP

class InterstitialShowAction(
    val activity: Activity,
    val interstitialAd: CrackleInterstitialAd
) : Function2<SSP, CachedAd, Unit> {
    override fun invoke(ssp: SSP, cachedAd: CachedAd) {
        // The request reuses the cached ad's ssp, unit info and inHouseInfo, and the
        // interstitial's listeners, floorPrice and current test mode. The time is read twice: once
        // as a string id and once as a long.
        ssp.showInterstitialAd(activity, cachedAd.ad, interstitialAd.adListener,
            CrackleInterstitialAd.loader.buildAd(
                cachedAd.ssp, activity, cachedAd.adUnitInfo,
                System.currentTimeMillis().toString(), interstitialAd.adListener,
                interstitialAd.floorPrice, true, InterstitialDefaultCallback, 0, 0, 0,
                InAppBid(), false, cachedAd.ssp, 0,
                System.currentTimeMillis(), cachedAd.inHouseInfo, false,
                interstitialAd.newAdListener, interstitialAd.testMode.get()
            ),
            InterstitialShowCallback(interstitialAd, cachedAd),
            InterstitialRevenueReporter(cachedAd),
            interstitialAd.adConfig.at
        )
        // Cleared as soon as showInterstitialAd returns, before any show callback has been seen
        // here.
        interstitialAd.loadedAd = null
    }
}
