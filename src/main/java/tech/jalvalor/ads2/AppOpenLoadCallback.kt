package tech.jalvalor.ads2

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * counter is shared by parallel loads and completed marks that one has already reported success. A
 * failure reaches listener only from the last pending load, and only if none completed.
 */
internal class AppOpenLoadCallback(
    private val counter: AtomicInteger,
    private val completed: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val adapter: GoogleAdsSspAdapter,
    private val context: Context,
    private val price: Double,
    private val timeout: Int,
    private val placement: String,
    private val onPaid: ((Double) -> Unit),
) : AppOpenAd.AppOpenAdLoadCallback() {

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

    override fun onAdLoaded(ad: AppOpenAd) {
        // A fill served through the Crackle mediation adapter counts as a failure. It takes part
        // in the same last-one-reports rule.
        if (ad.responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            if(counter.decrementAndGet() == 0 && !completed.get()) {
                listener.onAdFailedToLoad(
                    adapter.internalErrorMsg
                )
            }
            return
        }
        AdManager.handleGamInteraction(context, ad.responseInfo.toString())
        // Queue lifetime falls back to 230 when timeout is zero or negative.
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.AO,
            ad,
            if(timeout > 0) timeout else 230,
            placement,
            CrackleAd(
                price, 0 ,0
            ),
            "",
            false
        )
        ad.setOnPaidEventListener {
            // valueMicros is passed with the divisor 1000000. For example, 1,500,000 micros is
            // 1.5.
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
