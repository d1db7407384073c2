package tech.jalvalor.ads


import android.content.Context

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Load callback for app open ads. A loaded ad is queued and reported once; the
 * failure is reported only when the last pending request fails and none has loaded.
 */
class AppOpenLoadCallback(
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val adListener: CrackleNewAdListener,
    private val adMobSspAdapter: ZZS14,
    private val context: Context,
    private val price: Double,
    private val rank: Int,
    private val placement: String,
    private val onRevenue: (Double) -> Unit,
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { responseInfo ->
            AdManager.handleGamInteraction(context, responseInfo.toString())
        }
        // remaining counts pending requests shared by all callbacks; only the one that brings it
        // to 0 may report failure, and only if no request has loaded.
        if (remaining.decrementAndGet() == 0) {
            if (!loaded.get()) {
                adListener.onAdFailedToLoad(
                    AdsError(adError.code, adError.message)
                )
            }
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // An ad served through the own mediation adapter counts as a failed request.
        if (ad.responseInfo.mediationAdapterClassName ==
            "tech.jalvalor.customadapter.CrackleMediationAdapter"
        ) {
            // Counts as one finished request just like a load failure, but reports the adapter's
            // internal error instead of a LoadAdError.
            if (remaining.decrementAndGet() == 0) {
                if (!loaded.get()) {
                    adListener.onAdFailedToLoad(
                        adMobSspAdapter.getInternalErrorMsg()
                    )
                }
            }
        } else {
            AdManager.handleGamInteraction(context, ad.responseInfo.toString())
            // A rank of 0 or below falls back to the fixed default 230; the queued entry gets the
            // application context, not the one passed in.
            AdManager.addAdToQueue(
                context.applicationContext,
                adMobSspAdapter.getName(),
                AdFormat.AO,
                ad,
                if (rank <= 0) 230 else rank,
                placement,
                CrackleAd(price, 0, 0),
                "",
                false
            )
            // valueMicros is in millionths of the currency unit, hence the 1000000; for example,
            // 1500000 micros is 1.5.
            ad.setOnPaidEventListener { adValue ->
                onRevenue(adValue.valueMicros.toDouble() / 1000000)
            }
            // compareAndSet lets only the first loaded ad report; a loaded request never
            // decrements remaining, and setting loaded suppresses the final failure.
            if (loaded.compareAndSet(false, true)) {
                if (remaining.get() > 0) {
                    adListener.onAdLoaded(price)
                }
            }
        }
    }
}
