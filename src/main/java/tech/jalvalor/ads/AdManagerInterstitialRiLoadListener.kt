/*
 * Settles one interstitial load within a group of parallel loads that share pendingCount and
 * loaded, queuing successful ads under format RI. Failures and ads from the custom mediation
 * adapter each count pendingCount down. The callback that reaches zero reports a failure only if
 * no sibling has loaded yet. Any other ad is logged through AdManager, queued with price and ttl,
 * and given a paid-event hook. The first load to set the loaded flag then reports crackleAd.eCpm
 * to the listener.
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

class AdManagerInterstitialRiLoadListener(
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
        // Each failure logs its response info when present. Only the failure that drops the count
        // to zero, with loaded still false, reaches the listener, and it reports that last error's
        // code and message.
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

        // A match here is treated as a failed load rather than a fill, so it is neither queued nor
        // reported as loaded.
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
        // The ttl falls back to 55 when it is not positive, so -1 gives 55 and 20 gives 20.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.RI,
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
        // A successful load leaves pendingCount unchanged. It is reported only if it wins the
        // loaded flag first and at least one load is still counted as pending.
        if (loaded.compareAndSet(false, true)) {
            if (pendingCount.get() > 0) {
                listener.onAdLoaded(
                    crackleAd.eCpm
                )
            }
        }
    }


    companion object {
        /**
         * Example: 750000 micros gives 0.75 for onRevenue.
         */
        fun reportRevenue(onRevenue: (Double) -> Unit, value: AdValue) {
            onRevenue(value.valueMicros.toDouble() / 1000000)
        }
    }
}
