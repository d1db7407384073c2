package tech.jalvalor.ads

import app.ads.listeners.AdErrorFormatter
import app.ads.listeners.AdsIdLogger
import app.ads.listeners.SdkNameAppender18
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Forwards full-screen callbacks for an app-open ad to [listener] and reports show failures
 * through AdsIdLogger.
 */
class AppOpenAdCallback(
    private val listener: CrackleNewAdListener,
    private val adapter: AdManagerSspAdapter,
    private val onImpression: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdClicked() = listener.onAdClicked()
    override fun onAdDismissedFullScreenContent() = listener.onAdDismissed()

    /**
     * The listener hears the failure first, then the report is built and sent. The prefix names
     * the app-open format, so its reports differ from the sibling callbacks.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdFailedToShow(AdsError(adError.code, adError.message))
        val errorText = AdErrorFormatter.appendAdError(adError, StringBuilder("onAdFailedToShowFullScreenContentAppOpen="))
        AdsIdLogger.sendAdsId(
            SdkNameAppender18.appendSdkName(adapter, StringBuilder("ssp=s"), "&core=1.2.7&sv="),
            "&av=1.2.7.0",
            AdManager,
            errorText
        )
    }

    /**
     * onImpression runs before the listener is told.
     */
    override fun onAdImpression() {
        onImpression()
        listener.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() = listener.onAdDisplayed()
}
