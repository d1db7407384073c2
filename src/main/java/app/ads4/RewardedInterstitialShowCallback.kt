/*
 * Receives the SSP and the cache entry chosen for display. The cache entry provides the ad object,
 * unit info and in-house data, while the wrapping ad supplies the listeners, floor price, test
 * flag and adUnit.at.
 */
package app.ads4

import android.app.Activity
import ads.cache.CachedAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ssp.SSP

/** Shows a cached rewarded interstitial through its SSP and clears the loaded ad. */
class RewardedInterstitialShowCallback(
    val activity: Activity,
    val ad: CrackleRewardedInterstitialAd
) : (SSP, CachedAd) -> Unit {
    override fun invoke(ssp: SSP, cached: CachedAd) {
        // createRewardedAd runs first because it is an argument, so its result exists before the
        // show call. The clock is read twice, once as a string and once as a Long, and the two
        // readings can differ.
        ssp.showRewardedInterstitialAd(activity, cached.ad, ad.adListener, RewardedInterstitialLoader.createRewardedAd(
            cached.ssp,
            activity,
            cached.adUnitInfo,
            System.currentTimeMillis().toString(),
            ad.adListener,
            ad.floorPrice,
            true,
            EmptyRewardAction,
            0,
            0,
            0,
            InAppBid(),
            false,
            cached.ssp,
            0,
            System.currentTimeMillis(),
            cached.inHouseInfo,
            false,
            ad.newListener,
            ad.testMode.get()
        ), RewardListenerWrapper(ad.rewardListener), CachedRewardedInterstitialReporter(ad, cached), TierPriceReporter(cached), ad.adUnit.at)
        // Runs only after showRewardedInterstitialAd returns; if that call throws, loadedAd keeps
        // its value.
        ad.loadedAd = null
    }
}
