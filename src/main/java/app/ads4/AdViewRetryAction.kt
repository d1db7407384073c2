/*
 * Requests a new ad on the given view for the same ad unit and placement each time it is invoked.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.AdUnitInfo

class AdViewRetryAction(
    private val adView: CrackleAdView,
    private val adConfig: AdUnitInfo,
    private val placement: String
) : (() -> Unit) {
    override fun invoke() {
        adView.requestAd(adConfig, placement)
    }
}
