/*
 * Turns an AdsError callback into a call to loadFromSspList on CrackleMediationAdView.loader. The
 * captured values are passed through in order, and the received error goes into the slot just
 * after a fixed true.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView

/**
 * Lambda capturing context, adapter list, config, placement, test mode, price, callbacks, counters and bid params;
 * the received error is passed on to [CrackleMediationAdView].
 */
internal class MediationAdFailureAction(
    private val context: Context,
    private val adapters: List<tech.jalvalor.core_sdk.core.AdFormat>,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val isTest: Boolean,
    private val price: Double,
    private val isCached: Boolean,
    private val flag: AtomicBoolean,
    private val onLoad: () -> Unit,
    private val onFailure: () -> Unit,
    private val counter: Int,
    private val total: Int,
    private val params: InAppBid,
    private val attempt: Int,
) : (AdsError) -> Unit {
    override fun invoke(adsError: AdsError) {
        // flag is the same AtomicBoolean instance the creator holds, so any change loadFromSspList
        // makes to it is seen by every other holder. counter, total and attempt go through
        // unchanged, so this action never advances them itself.
        CrackleMediationAdView.loader.loadFromSspList(
            context, adapters, adConfig, placement, isTest, price, isCached, flag, onLoad, onFailure, counter, total, params, true, adsError, attempt
        )
    }
}
