package ad.events

import ads.assets.AdErrorCode
import callbacks.ViewabilityCallback
import logging.AdLogger
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbMrecListener

/**
 * Passes the MREC video's events on to the banner view's listener that hosts it. Quartile and
 * viewability events have no banner counterpart; display failures are logged with the VAST markup.
 */
internal class MrecListenerBridge(
    private val banner: CrackleRtbBannerView,
    private val bidResponse: BidResponse,
    private val vastXml: String,
) : CrackleRtbMrecListener {
    override fun onAdClicked() { banner.listener?.onAdClicked() }
    override fun onAdDisplayed() { banner.listener?.onAdDisplayed() }
    override fun onAdImpression() { banner.listener?.onAdImpression() }

    override fun onAdFailedToDisplay(errMsg: String) {
        banner.listener?.onAdFailedToDisplay()
        AdLogger.logError(banner.impressionTracker, "Sdk Ver: 2.2.29 Adm is $vastXml Error is $errMsg", banner.demandPartner)
    }

    override fun onAdLoadFailed() {
        banner.listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, bidResponse.coreConfigParams)
    }

    override fun onAdLoadSucceeded() {
        banner.listener?.onAdLoadSucceeded(
            AdData(
                bidResponse.price ?: 0.0,
                bidResponse.creativeWidth ?: banner.creativeWidth,
                bidResponse.creativeHeight ?: banner.creativeHeight,
                bidResponse.expiryTime ?: 10800,
                bidResponse.demandPartner ?: "",
                bidResponse.coreConfigParams,
            )
        )
    }

    override fun onAdFirstQuartileGenerated() {}
    override fun onAdSecondQuartileGenerated() {}
    override fun onAdThirdQuartileGenerated() {}
    override fun onAdFourthQuartileGenerated() {}
    override fun onAdViewabilityGenerated() {}
}

/** The MREC video's viewability poll result, passed to its listener. */
internal class PageLoadCallback(private val video: CrackleRtbMrecVideo) : ViewabilityCallback {
    override fun onViewabilityGenerated() {
        video.listener?.onAdViewabilityGenerated()
    }
}

/** The MREC video page's chrome client. */
internal class CustomWebChromeClient : android.webkit.WebChromeClient()
