/*
 * Gives an interstitial to the shared show manager whenever invoked. It passes the ad's price,
 * placement, config and listeners, plus shown, dismissed and failed actions each bound to this
 * same ad.
 */
package app.ads4

import ads.cache.AdShowManager
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd

class InterstitialShowManagerAction(
    private val interstitialAd: CrackleInterstitialAd,
    private val placement: String
) : (() -> Unit) {
    override fun invoke() {
        AdShowManager.showAd(
            interstitialAd.price,
            placement,
            InterstitialShownAction(interstitialAd),
            InterstitialDismissedAction(interstitialAd),
            InterstitialFailedAction(interstitialAd),
            interstitialAd.adConfig,
            interstitialAd.adListener,
            interstitialAd.newAdListener
        )
    }
}
