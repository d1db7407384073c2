/*
 * Settles one app-open load racing sibling loads that share a counter and loaded flag. Failures,
 * including fills from the Crackle mediation adapter, decrement the counter, and the one that
 * reaches 0 with nothing loaded reports the error. A real fill is queued in AdManager with its
 * price and placement, gets a paid-event hook, and reports success only for the first sibling to
 * set the flag.
 */
package tech.jalvalor.ads

import tech.jalvalor.s14.ZZS24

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

internal class AppOpenManagerLoadCallback(
    private val counter: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS24,
    private val context: Context,
    private val price: Double,
    private val timeout: Int,
    private val placementId: String,
    private val onPaidEvent: (Double) -> Unit
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adError.responseInfo?.let { AdManager.handleGamInteraction(context, it.toString()) }
        // The failure reports only when it is the last open slot and no sibling has won; with a
        // counter of 2, the second failure reports.
        if (counter.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(adError.code, adError.message))
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        val responseInfo = ad.responseInfo
        // An ad served through Crackle's own mediation adapter counts as a failed load
        if (responseInfo.mediationAdapterClassName == "tech.jalvalor.customadapter.CrackleMediationAdapter") {
            // An adapter fill is discarded without queuing, yet it still takes a slot, so it can
            // be the one that ends the group.
            if (counter.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(adapter.internalErrorMsg)
            }
            return
        }
        AdManager.handleGamInteraction(context, responseInfo.toString())
        val crackleAd = CrackleAd(price, 0, 0)
        AdManager.addAdToQueue(
            context.applicationContext,
            adapter.getName(),
            AdFormat.AO,
            ad,
            timeout.takeIf { it > 0 } ?: 230,
            placementId,
            crackleAd,
            "",
            false
        )
        // With a value of 1,200,000 micros, onPaidEvent receives 1.2.
        ad.setOnPaidEventListener { value -> onPaidEvent(value.valueMicros.toDouble() / 1000000) }
        // compareAndSet keeps a second fill silent; counter.get() > 0 skips reporting once all
        // slots are gone.
        if (loaded.compareAndSet(false, true) && counter.get() > 0) {
            listener.onAdLoaded(price)
        }
    }
}
