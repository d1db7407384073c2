/*
 * Handles the result of one app-open ad request among several that share a countdown and a loaded
 * flag. Failed requests, and fills routed through the CrackleMediationAdapter, each decrement the
 * countdown. A failure reaches the listener only when the count hits zero with nothing loaded. A
 * real fill is queued with AdManager as format AO, wired to pass paid-event revenue to onRevenue,
 * and announced to the listener at most once.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS23

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class AppOpenAdLoadCallback(
    private val remainingRequests: AtomicInteger,
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val manager: ZZS23,
    private val context: Context,
    private val price: Double,
    private val queueTimeout: Int,
    private val placement: String,
    private val onRevenue: (Double) -> Unit
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdLoaded(ad: AppOpenAd) {
        // An ad filled by Crackle's own mediation adapter counts as a failed request
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // The adapter-fill case uses manager's internal error rather than an SDK error, since
            // no LoadAdError exists here.
            if (remainingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
                listener.onAdFailedToLoad(manager.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val newAd = CrackleAd(price, 0, 0)
        // A non-positive queueTimeout falls back to 230, so 0 queues with 230.
        AdManager.addAdToQueue(
            context.applicationContext,
            manager.getName(),
            AdFormat.AO,
            ad,
            if (queueTimeout > 0) queueTimeout else 230,
            placement,
            newAd,
            "",
            false
        )
        ad.setOnPaidEventListener(::reportRevenue)
        // Only the request that flips isLoaded from false to true reports the load.
        if (isLoaded.compareAndSet(false, true) && remainingRequests.get() > 0) {
            listener.onAdLoaded(price)
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { info ->
            AdManager.handleGamInteraction(context, info.toString())
        }
        if (remainingRequests.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    private fun reportRevenue(adValue: AdValue) {
        // Example: 120_000 micros becomes 0.12.
        onRevenue(adValue.valueMicros.toDouble() / 1_000_000)
    }
}
