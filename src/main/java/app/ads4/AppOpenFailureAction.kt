/*
 * Turns an AdsError callback into a call to CrackleAppOpenAd.loadWhenCapped, replaying all fifteen
 * captured values in constructor order. Every value is fixed at construction, so a load whose
 * counter, attempt or bidItem differs needs its own instance.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd

/**
 * Lambda capturing the app open load state; on an ad error it is passed on to [CrackleAppOpenAd].
 */
internal class AppOpenFailureAction(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val isTest: Boolean,
    private val price: Double,
    private val isCached: Boolean,
    private val onFailure: () -> Unit,
    private val counter: Int,
    private val timeoutSeconds: Int,
    private val priority: Int,
    private val params: InAppBid,
    private val isFallback: Boolean,
    private val error: String,
    private val attempt: Int,
    private val bidItem: InHouseBidItem?,
) : (AdsError) -> Unit {
    override fun invoke(adsError: AdsError) {
        // Arguments go in the same order as the constructor parameters, so a change to either list
        // must be made in both; a null bidItem is passed on as null.
        CrackleAppOpenAd.loadWhenCapped(
            context,
            adConfig, placement, isTest, price, isCached, onFailure,
            counter, timeoutSeconds, priority, params, isFallback, error, attempt, bidItem
        )
    }
}
