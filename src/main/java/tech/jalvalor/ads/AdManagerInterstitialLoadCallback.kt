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

/**
 * Load callback for interstitial ads. A loaded ad is queued and reported once; the
 * failure is reported only when the last pending request fails and none has loaded.
 */
class AdManagerInterstitialLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val adListener: CrackleNewAdListener,
    private val context: Context,
    private val adMobSspAdapter: ZZS14,
    private val price: Double,
    private val rank: Int,
    private val placement: String,
    private val onRevenue: (Double) -> Unit,
) : AdManagerInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // remaining is shared by all pending requests; only the callback that brings it to 0 may
        // report failure, and only if nothing has loaded.
        if (remaining.decrementAndGet() == 0) {
            if (!loaded.get()) {
                adListener.onAdFailedToLoad(
                    AdsError(adError.code, adError.message)
                )
            }
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // An ad served through the own mediation adapter counts as a failed request.
        if (ad.responseInfo.mediationAdapterClassName ==
            "tech.jalvalor.customadapter.CrackleMediationAdapter"
        ) {
            // This counts as one finished request just like a failure; if it was the last and
            // nothing loaded, the adapter's internal error is reported.
            if (remaining.decrementAndGet() == 0) {
                if (!loaded.get()) {
                    adListener.onAdFailedToLoad(
                        adMobSspAdapter.getInternalErrorMsg()
                    )
                }
            }
        } else {
            AdManager.handleGamInteraction(context, ad.responseInfo.toString())
            // A rank of 0 or below falls back to the fixed default 55; the queue receives the
            // application context rather than the one passed in.
            AdManager.addAdToQueue(
                context.applicationContext,
                adMobSspAdapter.getName(),
                AdFormat.I,
                ad,
                if (rank <= 0) 55 else rank,
                placement,
                CrackleAd(price, 0, 0),
                "",
                false
            )
            // valueMicros is in millionths of the currency unit, hence the 1000000; for example,
            // 2500000 micros is 2.5.
            ad.setOnPaidEventListener { adValue ->
                onRevenue(adValue.valueMicros.toDouble() / 1000000)
            }
            // compareAndSet lets only the first loaded ad call onAdLoaded; a loaded request leaves
            // remaining as it is, and loaded then suppresses the final failure.
            if (loaded.compareAndSet(false, true)) {
                if (remaining.get() > 0) {
                    adListener.onAdLoaded(price)
                }
            }
        }
    }
}
