package app.ads4

import ads.cache.AdShowManager
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd

// Shows the app-open ad through the shared show manager with the ad's own callbacks.
class AppOpenShowManagerAction(
    private val appOpenAd: CrackleAppOpenAd,
    private val placement: String
) : (() -> Unit) {
    /**
     * Each call builds new shown, dismissed and failed actions bound to this ad, and reads its
     * price and listeners at call time.
     */
    override fun invoke() {
        AdShowManager.showAd(
            appOpenAd.price,
            placement,
            AppOpenShownAction(appOpenAd),
            AppOpenDismissedAction(appOpenAd),
            AppOpenFailedAction(appOpenAd),
            appOpenAd.adConfig,
            appOpenAd.adListener,
            appOpenAd.newAdListener
        )
    }
}
