/*
 * Handles the result of one Ad Manager interstitial request among several that share the remaining
 * counter and the isLoaded flag. Failures and ads served by the SDK's own mediation adapter both
 * decrement remaining. Only the call that reaches zero with nothing loaded notifies the listener.
 * A real ad is logged through AdManager, queued under AdFormat.R, given a paid-event hook for
 * revenue, and announced only by the first success.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class InterstitialAdManagerLoader(
    private val remaining: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: AdManagerSspAdapter,
    private val ecpm: Double,
    private val priority: Int,
    private val adUnit: String,
    private val onRevenue: (Double) -> Unit
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // Example: remaining starts at 3. Two failures drop it to 2 and 1 silently, and the third
        // reaches 0 and reports this error unless isLoaded is already true.
        if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    code = adError.code,
                    message = adError.message
                )
            )
        }
    }

    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
        // An ad served through the SDK's own mediation adapter counts as a failed load
        if (interstitialAd.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            return
        }
        AdManager.handleGamInteraction(context, interstitialAd.getResponseInfo().toString())
        val adInfo = CrackleAd(ecpm, 0, 0)
        // Priority falls back to 55 when it is zero or negative, so 10 stays 10 and 0 becomes 55.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.R,
            interstitialAd,
            priority.takeIf { it > 0 } ?: 55,
            adUnit,
            adInfo,
            "",
            true
        )
        interstitialAd.setOnPaidEventListener {
            onRevenue(it.getValueMicros().toDouble() / 1000000)
        }
        if (isLoaded.compareAndSet(false, true) && remaining.get() > 0) {
            listener.onAdLoaded(adInfo.eCpm)
        }
    }
}
