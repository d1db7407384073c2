/*
 * Defers an interstitial load through loadSspSequence on CrackleInterstitialAd.loader, keeping the
 * first eight arguments from construction until invoke runs.
 */
package app.ads4

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd

/**
 * Lambda capturing context, adConfig, placement, isTest, price, isCached, onFailure, and counter.
 */
internal class InterstitialLoadTask(
    private val context: Context,
    private val adConfig: AdUnitInfo,
    private val placement: String,
    private val isTest: Boolean,
    private val price: Double,
    private val isCached: Boolean,
    private val onFailure: () -> Unit,
    private val counter: Int,
) : () -> Unit {
    override fun invoke() {
        // After onFailure come fixed values, namely 0, 0, a new InAppBid, false and
        // AdsErrors.internalError, with counter last, so each run starts from the same point apart
        // from counter.
        CrackleInterstitialAd.loader.loadSspSequence(
            context, adConfig, placement, isTest, price, isCached, onFailure, 0, 0, InAppBid(), false, AdsErrors.internalError, counter
        )
    }
}
