/*
 * A callback given a count and a cached ad that may be null. With an ad, it removes the ad from
 * AdCacheManager.cachedAds, decrements the counter keyed by adConfig.b, and shows the ad full
 * screen with the listeners and callbacks. With no ad, it logs an error and reports adNotExist to
 * both listeners.
 */
package ads.cache

import ads.cache.ErrorReporter.reportErrorLog
import android.app.Activity
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

@Suppress("unused")
class ShowAdWithCacheCallback(
    private val adConfig: AdUnitInfo,
    private val activity: Activity,
    private val price: Double,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?,
    private val onFailure: () -> Unit,
    private val onLoaded: (SSP, CachedAd) -> Unit,
) : Function2<@ParameterName(name = "count") Int, @ParameterName(name = "ad") CachedAd?, Unit> {
    override fun invoke(count: Int, ad: CachedAd?) {
        if (ad != null) {
            AdCacheManager.cachedAds.remove(ad)
            val cachedCount = decrementCounter(adConfig.b)
            showFullScreenAd(
                activity,
                ad,
                adConfig,
                price,
                adListener,
                newAdListener,
                onFailure,
                onLoaded
            )
            val newCount = count - 1
            // For example, with count 3, ao 5 and cachedCount 4, newCount is 2, which is below
            // both, so onFailure runs. An ao of 0 skips this check.
            if (adConfig.ao != 0 && newCount < adConfig.ao && newCount < cachedCount)
                onFailure()
        } else {
            reportErrorLog(
                "adNotExist?count=$count",
                "SHOW_AD_WITH_CACHE_EXCEPTION"
            )
            adListener?.onAdFailedToShow(AdsErrors.adNotExist)
            newAdListener?.onAdFailedToShow(AdsErrors.adNotExist)
        }
    }
}
