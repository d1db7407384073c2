/*
 * Does the same work as the AR interstitial callback but queues accepted ads under AdFormat.RI.
 * pendingCount and adLoaded are shared with sibling callbacks. Each failed or
 * CrackleMediationAdapter response decrements the count, and a failure reaches the listener only
 * when the count reaches zero with no ad loaded. Any success first queues and instruments the ad,
 * and only the earliest one notifies the listener.
 */
package tech.jalvalor.ads2

import tech.jalvalor.s3.ZZS3

import android.content.Context
import com.google.android.gms.ads.AdValue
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

class AdManagerInterstitialRiLoader(
    private val pendingCount : AtomicInteger,
    private val adLoaded     : AtomicBoolean,
    private val listener     : CrackleNewAdListener,
    private val context      : Context,
    private val adapter      : ZZS3,
    private val eCpm         : Double,
    private val cacheTime    : Int,
    private val placement    : String,
    private val onRevenue    : (Double) -> Unit
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(e: LoadAdError) {
        e.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // The decrement happens before the adLoaded check, so even after a sibling loaded, every
        // failure still uses up its slot in the count.
        if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(e.code, e.message))
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // A match here routes to the failure path and returns before handleGamInteraction, so the
        // ad is neither logged nor queued.
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
                listener.onAdFailedToLoad(adapter.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // Any cacheTime of zero or less becomes 55; positive values, such as 90, pass through
        // unchanged.
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.RI, ad, if (cacheTime <= 0) 55 else cacheTime, placement, crackleAd, "", true
        )
        ad.setOnPaidEventListener { it.reportRevenue(onRevenue) }
        // Example: with two siblings, one failure leaves the count at 1, so a later load passes
        // both tests; the second success sees adLoaded already true and stays silent.
        if (adLoaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        private fun AdValue.reportRevenue(onRevenue: (Double) -> Unit) {
            // Divides micros by one million, so 750_000 becomes 0.75.
            onRevenue(valueMicros.toDouble() / 1_000_000)
        }
    }
}
