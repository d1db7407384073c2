/*
 * Turns the outcome of one interstitial load into the shared outcome of a group of parallel loads,
 * using a pendingCount and loaded flag shared with the other callbacks of that group. A failed
 * load counts pendingCount down by one, and so does an ad served through the custom mediation
 * adapter checked in onAdLoaded. Whichever of these brings the count to zero reports a failure,
 * but only if nothing has loaded. Any other ad is logged, queued in AdManager under format R with
 * this listener's price and wired for revenue. The first such ad sets the loaded flag and reports
 * success.
 */
package tech.jalvalor.ads

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class AdManagerInterstitialLoadListener(
    val pendingCount: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleNewAdListener,
    val context: Context,
    val adapter: AdManagerSspAdapter2,
    val price: Double,
    val ttl: Int,
    val requestId: String,
    val onRevenue: (Double) -> Unit,
) : AdManagerInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // Example with pendingCount 2: the first failure leaves 1 and stays silent, and the second
        // leaves 0 and, with loaded still false, reports its own error once.
        if (pendingCount.decrementAndGet() == 0) {
            if (!loaded.get()) {
                listener.onAdFailedToLoad(
                    AdsError(
                        error.code,
                        error.message,
                    )
                )
            }
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {

        // An ad from this adapter is not queued and counts as one more failed load, reported with
        // the adapter's internal error only when it is the last pending one.
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0) {
                if (!loaded.get()) {
                    listener.onAdFailedToLoad(adapter.internalErrorMsg)
                }
            }
            return
        }
        val adapterClassNameText = ad.responseInfo.toString()
        AdManager.handleGamInteraction(context, adapterClassNameText)

        val crackleAd = CrackleAd(price, 0, 0)
        // A ttl of zero or below falls back to 55, so a ttl of 30 stays 30 and a ttl of 0 becomes
        // 55.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.R,
            ad,
            ttl.takeIf { it > 0 } ?: 55,
            requestId,
            crackleAd,
            "",
            true
        )

        ad.setOnPaidEventListener { adValue ->
            reportRevenue(onRevenue, adValue)
        }
        // compareAndSet lets only the first successful load in the group report. Success does not
        // count pendingCount down, and it is reported only while that count is above zero.
        if (loaded.compareAndSet(false, true)) {
            if (pendingCount.get() > 0) {
                listener.onAdLoaded(crackleAd.eCpm)
            }
        }
    }


    companion object {
        /**
         * Converts AdValue micros to whole units, so 2500000 micros becomes 2.5.
         */
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
