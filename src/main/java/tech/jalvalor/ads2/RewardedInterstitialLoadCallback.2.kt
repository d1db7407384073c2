/*
 * Handles the result of one rewarded interstitial load that shares a pending counter and loaded
 * flag with parallel loads. Failures, and ads returned through CrackleMediationAdapter, decrement
 * the counter, and an error goes out only when it hits zero with nothing loaded. A real ad is
 * queued under AdFormat.R with true as the last argument, and its paid events feed callback. A
 * compareAndSet on loaded lets only the first success reach the listener.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS20

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * The atomics coordinate this callback with its siblings; the remaining fields are passed through
 * to the queue, the listener and the revenue callback.
 */
class ZZS20RewardedInterstitialLoad(
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: ZZS20,
    private val eCpm: Double,
    private val timeout: Int,
    private val adUnit: String,
    private val callback: (Double) -> Unit
) : RewardedInterstitialAdLoadCallback() {
    /** Called when ad fails to load. */
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }

        // If all pending loads failed and no win happened — report a single error.
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            // The error is built from this last failure alone, so earlier failure codes in the
            // batch are not reported.
            listener.onAdFailedToLoad(
                AdsError(
                    error.code,
                    error.message
                )
            )
        }
    }

    /** Called when ad is successfully loaded. */
    override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
        // Ads served through the SDK's own mediation adapter count as a failed load.
        val adapterClassName = rewardedInterstitialAd.responseInfo.mediationAdapterClassName
        // Exact match on the class name from the response; anything else, including null, is
        // handled as a real load.
        if (adapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            // Such an ad is dropped here without touching loaded, so a later sibling success can
            // still be announced.
            return
        }
        AdManager.handleGamInteraction(context, rewardedInterstitialAd.responseInfo.toString())
        // The queue timeout defaults to 55 when timeout is zero or negative; a timeout of 45
        // passes through unchanged.
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // Queue the loaded ad under the application context.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.R,
            rewardedInterstitialAd,
            if (timeout <= 0) 55 else timeout,
            adUnit,
            crackleAd,
            "",
            true
        )
        rewardedInterstitialAd.setOnPaidEventListener { adValue ->
            reportPaidEvent(callback, adValue)
        }
        // First successful load wins; dispatch success once.
        if (loaded.compareAndSet(false, true)) {
            if (pendingLoads.get() > 0) {
                // Later successes fail the compareAndSet, keep their queued ad, and send nothing
                // to the listener.
                listener.onAdLoaded(crackleAd.eCpm)
            }
        }
    }

    companion object {
        private fun reportPaidEvent(callback: (Double) -> Unit, adValue: AdValue) {
            // Converts micros to whole units, so 2000000 becomes 2.0.
            callback(adValue.valueMicros.toDouble() / 1000000)
        }
    }
}
