/*
 * Acts as the result callback for one ad load request, taking a count and a possibly null cached
 * ad. A null ad sends the request id to onFailure. Otherwise, unless
 * AdReturnedTracker.markAdReturned reports true for the id, the ad goes to onSuccess, is removed
 * from AdCacheManager.cachedAds, and is reported to both optional listeners. Each listener gets a
 * value from calculatePublisherEcpm only when config.z is set, and 0.0 otherwise. onComplete runs
 * last, and only if AdCacheManager.shouldCacheAd approves.
 */
package ads.cache

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

internal class AdLoadCallback3(
    private val bidFloor: Double,
    private val adRequestId: String,
    private val onComplete: () -> Unit,
    private val onSuccess: (CachedAd) -> Unit,
    private val onFailure: (String) -> Unit,
    private val adConfig: AdUnitInfo,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?
) : (Int, CachedAd?) -> Unit {
    override fun invoke(count: Int, cachedAd: CachedAd?) {
        if (cachedAd == null) {
            onFailure(adRequestId)
            return
        }
        if (AdReturnedTracker.markAdReturned(adRequestId)) return

        onSuccess(cachedAd)
        AdCacheManager.cachedAds.remove(cachedAd)
        adListener?.onAdLoaded(
            if (AdCacheManager.config.z) {
                calculatePublisherEcpm(cachedAd, bidFloor)
            } else {
                0.0
            }
        )
        newAdListener?.onAdLoaded(
            if (AdCacheManager.config.z) {
                calculatePublisherEcpm(cachedAd, bidFloor)
            } else {
                0.0
            }
        )
        if (AdCacheManager.shouldCacheAd(adConfig = adConfig, false)) {
            onComplete()
        }
    }
}
