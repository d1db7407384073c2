/*
 * Handles the result of one rewarded ad request that shares a remaining counter and isLoaded flag
 * with its sibling requests. Failed loads and ads from the SDK's own mediation adapter count down,
 * and only the one hitting zero with nothing loaded reports an error. A real ad is logged through
 * AdManager, queued under AdFormat.R with the final flag false, and given a revenue hook. The
 * first success announces it with the raw ecpm.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class RewardedAdLoader(
    private val remaining: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: AdManagerSspAdapter,
    private val ecpm: Double,
    private val priority: Int,
    private val adUnit: String,
    private val onRevenue: (Double) -> Unit
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let {
            AdManager.handleGamInteraction(context, it.toString())
        }
        if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    code = adError.code,
                    message = adError.message
                )
            )
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // An ad served through the SDK's own mediation adapter counts as a failed load
        if (ad.getResponseInfo().getMediationAdapterClassName() == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // For example, if this is the last outstanding request and none has loaded, remaining
            // goes from 1 to 0. The listener then gets adapter.internalErrorMsg instead of an ad
            // error.
            if (remaining.decrementAndGet() == 0 && !isLoaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.getResponseInfo().toString())
        val adInfo = CrackleAd(ecpm, 0, 0)
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.R,
            ad,
            priority.takeIf { it > 0 } ?: 55,
            adUnit,
            adInfo,
            "",
            false
        )
        ad.setOnPaidEventListener {
            onRevenue(it.getValueMicros().toDouble() / 1000000)
        }
        if (isLoaded.compareAndSet(false, true) && remaining.get() > 0) {
            // Passes the constructor's ecpm directly rather than reading it back from adInfo.
            listener.onAdLoaded(ecpm)
        }
    }
}
