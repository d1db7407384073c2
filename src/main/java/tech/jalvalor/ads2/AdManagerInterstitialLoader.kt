/*
 * Handles the result of one Ad Manager interstitial load that runs alongside sibling loads sharing
 * pendingCount and adLoaded. Failures and ads served by CrackleMediationAdapter count pendingCount
 * down, and the listener hears a failure only from the last of them when nothing loaded. An
 * accepted ad is logged, queued under AdFormat.R, wired for revenue, and announced by the first
 * sibling to set adLoaded.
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

class AdManagerInterstitialLoader(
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
        // Only the response that takes the shared count to zero reports, and only if no sibling
        // loaded, so three failed siblings give one callback, on the third.
        if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(e.code, e.message))
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // An ad whose serving adapter class matches this name is not queued; it counts as a failed
        // response instead.
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if (pendingCount.decrementAndGet() == 0 && !adLoaded.get()) {
                listener.onAdFailedToLoad(adapter.getInternalErrorMsg())
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        val crackleAd = CrackleAd(eCpm, 0, 0)
        // A cacheTime of zero or below falls back to 55, so 0 or -7 become 55 while 30 stays 30.
        AdManager.addAdToQueue(
            context.applicationContext, adapter.getName(), AdFormat.R, ad, if (cacheTime <= 0) 55 else cacheTime, placement, crackleAd, "", true
        )
        ad.setOnPaidEventListener { it.reportRevenue(onRevenue) }
        // A success never decrements pendingCount, so it is silent only once sibling failures have
        // already driven the count to zero, and compareAndSet lets only the first success report.
        if (adLoaded.compareAndSet(false, true) && pendingCount.get() > 0) {
            listener.onAdLoaded(crackleAd.eCpm)
        }
    }

    companion object {
        private fun AdValue.reportRevenue(onRevenue: (Double) -> Unit) {
            // valueMicros is in millionths of a currency unit, so 2_500_000 reports 2.5.
            onRevenue(valueMicros.toDouble() / 1_000_000)
        }
    }
}
