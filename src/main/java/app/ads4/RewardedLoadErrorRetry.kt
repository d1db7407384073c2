/*
 * Error callback that drops the AdsError it receives and calls CrackleAdLoader.loadAdIfAvailable
 * with the nine values captured at construction.
 */
package app.ads4

import android.content.Context

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdUnitInfo

class RewardedLoadErrorRetry(
    val context: Context,
    val adConfig: AdUnitInfo,
    val placementId: String,
    val useCache: Boolean,
    val price: Double,
    val isBidding: Boolean,
    val onComplete: () -> Unit,
    val retryCount: Int,
    val maxAttempts: Int
) : Function1<AdsError, Unit> {
    override fun invoke(it: AdsError) {
        // Because the error is never read, every failure leads to the same call whatever its
        // cause.
        CrackleAdLoader.loadAdIfAvailable(context, adConfig, placementId, useCache, price, isBidding, onComplete, retryCount, maxAttempts)
    }
}
