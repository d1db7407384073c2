/*
 * Decides what happens after a cache lookup for one ad request. It either reports through a
 * capped, counted path, retries the lookup once at a zero floor, or hands the cached ad to
 * onAdSelected and the listeners. Instances are passed as the two-argument (count, ad) callback.
 * Every reporting branch runs only when markAdReturned(adRequestId) returns false, so a request is
 * not reported twice.
 */
package ads.cache

import kotlin.jvm.internal.Lambda

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * Handles the ad selected from the cache and notifies the listeners
 */
class AdLoadCallback(
    val ecpmFloor: Double,
    val adRequestId: String,
    val onRetry: () -> Unit,
    val onNoAd: (String) -> Unit,
    val onAdSelected: (CachedAd) -> Unit,
    val adUnitInfo: AdUnitInfo,
    val adListener: CrackleAdListener?,
    val newAdListener: CrackleNewAdListener?
) : Lambda<Unit>(2), Function2<Int, CachedAd?, Unit> {

    override fun invoke(count: Int, adFromCache: CachedAd?) {
        // A nonzero ao turns on the counted path. An ad is reported only once count reaches the
        // smaller of ao and this unit's counter plus one; for example, ao=3 with counter 1 needs
        // count >= 2.
        if (adUnitInfo.ao != 0) {
            val maxAdCount = adUnitInfo.ao
            val adUnitId = adUnitInfo.b
            // A missing counter reads as 0, and a failed lookup is reported and also treated as 0.
            val counter = try {
                adUnitCounters[adUnitId] ?: 0
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(e.stackTraceToString(), "getCounter_EXCEPTION")
                0
            }
            val reachedMaxAdCount = count >= minOf(maxAdCount, counter + 1)
            // Below the threshold, the request goes to onNoAd unless
            // checkAndMarkReturned(adRequestId) returns true.
            if (!reachedMaxAdCount && !checkAndMarkReturned(adRequestId)) {
                onNoAd.invoke(adRequestId)
                return
            }
            if (!markAdReturned(adRequestId)) {
                if (reachedMaxAdCount && adFromCache != null) {
                    val counterKey = adUnitInfo.b
                    try {
                        // The counter rises only when an ad is reported, which raises the
                        // threshold for this unit's next request.
                        adUnitCounters[counterKey] = (adUnitCounters[counterKey] ?: 0) + 1
                    } catch (e: Throwable) {
                        ErrorReporter.reportErrorLog(e.stackTraceToString(), "incrementCounter_EXCEPTION")
                    }
                    // The reported eCPM is calculatePublisherEcpm when config.z is set, and 0.0
                    // otherwise; both listeners get the same value.
                    adListener?.onAdLoaded(
                        if (AdCacheManager.config.z) {
                            calculatePublisherEcpm(adFromCache, ecpmFloor)
                        } else 0.0
                    )
                    newAdListener?.onAdLoaded(
                        if (AdCacheManager.config.z) {
                            calculatePublisherEcpm(adFromCache, ecpmFloor)
                        } else 0.0
                    )
                } else {
                    adListener?.onAdFailedToLoad(AdsErrors.noFill)
                    newAdListener?.onAdFailedToLoad(AdsErrors.noFill)
                }
            }
            return
        }
        // With a zero floor and no ad, a request that is still active gets one more lookup at
        // floor 0.0, handled by AdLoadCallback3.
        if (ecpmFloor == 0.0 && adFromCache == null && isAdRequested(adRequestId)) {
            findCachedAds(adUnitInfo, 0.0, AdLoadCallback3(
                ecpmFloor, adRequestId, onRetry, onAdSelected, onNoAd, adUnitInfo, adListener, newAdListener
            ))
            return
        }
        if (adFromCache != null) {
            if (!markAdReturned(adRequestId)) {
                onAdSelected(adFromCache)
                // The ad leaves the shared cache after onAdSelected, so later lookups in
                // getAdFromCacheList cannot match it again.
                AdCacheManager.cachedAds.remove(adFromCache)
                adListener?.onAdLoaded(
                    if (AdCacheManager.config.z) {
                        calculatePublisherEcpm(adFromCache, ecpmFloor)
                    } else 0.0
                )
                newAdListener?.onAdLoaded(
                    if (AdCacheManager.config.z) {
                        calculatePublisherEcpm(adFromCache, ecpmFloor)
                    } else 0.0
                )
                // shouldCacheAd(adUnitInfo, false) decides whether onRetry runs after a cached ad
                // has been used.
                if (shouldCacheAd(adUnitInfo, false)) {
                    onRetry.invoke()
                }
            }
        } else {
            onNoAd.invoke(adRequestId)
        }
    }
}
