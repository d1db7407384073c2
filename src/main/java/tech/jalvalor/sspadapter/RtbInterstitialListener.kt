package tech.jalvalor.sspadapter

import android.content.Context
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Handles the load result of one RTB interstitial. Display-time callbacks do nothing here.
 */
internal class RtbInterstitialListener(
    private val adapter: ZZS13,
    private val adFormat: AdFormat,
    private val priority: Int,
    private val platform: String,
    private val didLoad: (Double) -> Unit,
    private val didSuccess: AtomicBoolean,
    private val countProcess: AtomicInteger,
    private val adListener: CrackleNewAdListener,
    private val delay: Double,
    private val context: Context,
    private val adView: CrackleRtbInterstitialAd,
    private val adDataList: Any
) : CrackleRtbInterstitialAdListener {

    override fun onAdClicked() {
    }

    override fun onAdDismissed() {
    }

    override fun onAdDisplayed() {
    }

    override fun onAdFailedToDisplay(errMsg: String) {
    }

    override fun onAdImpression() {
    }

    /**
     * The last failure without a prior success maps the RTB code and message to AdsError. adMsg
     * goes to AdManager either way.
     */
    override fun onAdLoadFailed(adError: AdError, adMsg: JsonObject?) {
        if (!didSuccess.get() && countProcess.decrementAndGet() == 0) {
            adListener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
        adMsg?.let { AdManager.handleJsonObject(it) }
    }

    /**
     * adDataList must be a List with at least four entries. Its element at index 3 is queued
     * alongside the view.
     */
    override fun onAdLoadSucceeded(adData: AdDataFullScreen) {
        // Full-screen ads carry a size of 0 by 0.
        CrackleAd(
            eCpm = delay,
            width = 0,
            height = 0
        ).also { ad ->
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                adFormat,
                listOf(adView, (adDataList as List<*>)[3]),
                if (priority > 0) priority else 230,
                platform,
                ad,
                "",
                false
            )
            didLoad(delay / 1_000.0)
            if (didSuccess.compareAndSet(false, true)) {
                if (countProcess.get() > 0) {
                    // This listener receives the raw millisecond delay rather than a CrackleAd.
                    adListener.onAdLoaded(delay)
                }
            }
        }
    }

}
