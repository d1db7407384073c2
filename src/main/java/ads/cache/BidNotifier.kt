/*
 * Updates shared per-ad-unit state in AdCacheManager once an auction outcome is known. On a loss,
 * a returned ad goes back into cachedAds, which is kept in descending weighted-eCpm order; with no
 * ad, AdUnitTracker is told the unit's b instead. On a win, the AdUnitState whose a equals
 * adUnit.b is updated, or a new one is added. Any exception is caught and reported rather than
 * thrown.
 */
package ads.cache

import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitState

/**
 * Records bid win/loss notices in the per-ad-unit stats.
 */
object BidNotifier {

    fun sendLossNotice(
        adFormat: AdFormat, adUnitId: String, adMobBid: Double, adData: CachedAd?
    ) {
        runCatching {
            // The unit is resolved first because the ad branch, the no-ad branch and the stats
            // update all use its b.
            val adUnit = AdCacheManager.findBestAdUnit(adFormat, adUnitId)
            adData?.let {
                AdCacheManager.cachedAds.add(it)
                if (AdCacheManager.cachedAds.size > 1) {
                    // The highest eCpm × sspWeight comes first: eCpm 2.0 with weight 3 (6.0) ranks
                    // above eCpm 5.0 with weight 1 (5.0).
                    AdCacheManager.cachedAds.sortByDescending { item -> item.crackleAd.eCpm.toDouble() * item.sspWeight }
                }
            } ?: run {
                AdUnitTracker.update(adUnit.b)
            }

            // A bid of exactly 0.0 skips the stats step, so no AdUnitState is created or changed
            // for that loss.
            if (adMobBid != 0.0) {
                AdCacheManager.statsState.b.items
                    .find { it.a == adUnit.b }?.let {
                        // An existing entry has f incremented and g overwritten with the latest
                        // bid; a missing one starts with f at 1.
                        it.f += 1
                        it.g = adMobBid
                    } ?: run {
                    AdCacheManager.statsState.b.items.add(
                        AdUnitState(
                            a = adUnit.b,
                            f = 1,
                            g = adMobBid,
                        )
                    )
                }
            }
        }.getOrElse {
            ErrorReporter.reportErrorLog(it.stackTraceToString(), "SEND_LOSS_NOTICE_EXCEPTION")
        }
    }

    fun sendWinNotice(adFormat: AdFormat, adUnitId: String, adMobBid: Double, adData: CachedAd?) {
        runCatching {
            adData?.also { loadedAd ->
                val publisherEcpm = calculatePublisherEcpm(loadedAd, adMobBid)
                val adUnit = AdCacheManager.findBestAdUnit(adFormat, adUnitId)
                AdCacheManager.statsState.b.items.find { it.a == adUnit.b }?.let { state ->
                    state.d += 1
                    state.e += publisherEcpm
                    state.g = loadedAd.crackleAd.eCpm.toDouble()
                } ?: AdCacheManager.statsState.b.items.add(
                    AdUnitState(a = adUnit.b, d = 1, e = publisherEcpm, g = loadedAd.crackleAd.eCpm.toDouble())
                )
            } ?: let {
                // Without ad data only d is counted, so e and g stay unchanged on an existing
                // entry and keep their defaults on a new one.
                val adUnit = AdCacheManager.findBestAdUnit(adFormat, adUnitId)
                AdCacheManager.statsState.b.items.find { it.a == adUnit.b }?.let { state ->
                    state.d += 1
                } ?: AdCacheManager.statsState.b.items.add(
                    AdUnitState(a = adUnit.b, d = 1)
                )
            }
        }.getOrElse {
            ErrorReporter.reportErrorLog(it.stackTraceToString(), "SEND_WIN_NOTICE_EXCEPTION")
        }
    }
}

// A cached ad's SSP's weight in the ad unit (AdUnitInfo.weights, in sspOrder's order).
private val CachedAd.sspWeight: Int get() = adUnitInfo.weights.getOrNull(adUnitInfo.h.indexOf(ssp)) ?: 1
