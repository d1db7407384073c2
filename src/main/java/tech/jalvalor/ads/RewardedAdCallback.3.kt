package tech.jalvalor.ads

import app.ads.listeners.AdErrorFormatter
import app.ads.listeners.AdsIdLogger
import app.ads.listeners.SdkNameAppender21
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * The same mapping as the other full-screen callbacks. No reward is granted here, unlike
 * InterstitialInRewardedAdCallback.
 */
class RewardedAdCallback(
    private val adListener: CrackleNewAdListener,
    private val adapter: ZZS21,
    private val onShown: () -> Unit,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adListener.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        adListener.onAdDismissed()
    }

    /**
     * The client is told first. The "Rewarded" prefix then marks the report that is sent.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        adListener.onAdFailedToShow(AdsError(error.getCode(), error.getMessage()))
        val errorMessage = AdErrorFormatter.appendAdError(error, StringBuilder("onAdFailedToShowFullScreenContentRewarded="))
        val builder = StringBuilder("ssp=s")
        AdsIdLogger.sendAdsId(
            SdkNameAppender21.appendSdkVersion(adapter, builder, "&core=1.2.7&sv="),
            "&av=1.2.7.0",
            AdManager,
            errorMessage
        )
    }

    /**
     * onShown runs before the client's impression callback.
     */
    override fun onAdImpression() {
        onShown()
        adListener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        adListener.onAdDisplayed()
    }
}
