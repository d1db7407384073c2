/*
 * Turns rendering events for one banner and its bid into listener calls, tracker hits and error
 * logs. The bid supplies the impression and click tracker URLs. Error logs carry the banner's own
 * impression tracker, its layout and creative sizes, and the markup given at construction.
 */
package ad.events

import logging.AdLogger
import ads.reporting.ErrorReporter
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

internal class BannerErrorReporter(
    private val banner: CrackleRtbBannerView,
    private val bidResponse: BidResponse,
    private val adm: String
) : ErrorReporter {
    override fun onRenderError(
        errMsg: String,
        isFailingError: Boolean
    ) {
        // Only failing errors reach the listener; other render errors are just logged.
        if (isFailingError)
            banner.listener?.onAdFailedToDisplay()
        AdLogger.logError(
            banner.impressionTracker,
            "Sdk Ver: 2.2.29  Adm is $adm w: ${banner.layoutWidth} h: ${banner.layoutHeight} cW: ${banner.creativeWidth} cH:${banner.creativeHeight} Error is $errMsg ",
            banner.demandPartner
        )
    }

    /** The banner's page has loaded: it is displayed, and the bid's impression tracker fires. */
    override fun onAdDisplayed() {
        banner.listener?.onAdDisplayed()
        banner.listener?.onAdImpression()
        AdLogger.trackUrl(bidResponse.impressionTracker)
    }

    override fun onAdClicked() {
        banner.listener?.onAdClicked()
        AdLogger.trackUrl(bidResponse.clickTracker)
    }
}
