package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * counter is shared by parallel loads and completed marks a reported success. A failure reaches
 * listener only from the last pending load, and only if none completed.
 */
internal class AdManagerInterstitialListener(
    private val counter: AtomicInteger,
    private val completed: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val context: Context,
    private val adapter: GoogleAdsSspAdapter,
    private val price: Double,
    private val timeout: Int,
    private val placement: String,
    private val onPaid: ((Double) -> Unit),
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        if(counter.decrementAndGet() == 0 && !completed.get()) {
            listener.onAdFailedToLoad(
                AdsError(
                    adError.code,
                    adError.message
                )
            )
        }
    }

    override fun onAdLoaded(adManagerAd: AdManagerInterstitialAd) {
        // A fill served through the Crackle mediation adapter counts as a failure. It uses the
        // same last-one-reports rule as onAdFailedToLoad.
        if (adManagerAd.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if(counter.decrementAndGet() == 0 && !completed.get()) {
                listener.onAdFailedToLoad(
                    adapter.internalErrorMsg
                )
            }
            return
        }
        AdManager.handleGamInteraction(context, adManagerAd.responseInfo.toString())
        // Queue lifetime falls back to 55 when timeout is zero or negative.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.I,
            adManagerAd,
            if(timeout > 0) timeout else 55,
            placement,
            CrackleAd(
                price,0,0
            ),
            "",
            false
        )

        adManagerAd.setOnPaidEventListener {
            // valueMicros is passed with the divisor 1000000. For example, 2,000,000 micros is
            // 2.0.
            onPaid(it.valueMicros.toDouble() / 1000000)
        }

        // compareAndSet lets only the first loaded ad notify listener, and only while counter is
        // still above zero.
        if (completed.compareAndSet(false, true) && counter.get() > 0) {
            listener.onAdLoaded(
                price
            )
        }
    }
}
