package ads.loader

import ads.cache.CachedAd

/**
 * The order of the SDK's ad cache, as AdManager.addAdToQueue inserts: ads of the unit's own formats
 * before add-on ones, and within each group the higher eCpm first.
 */
class CachedAdPriorityComparator : Comparator<CachedAd> {
    override fun compare(first: CachedAd, second: CachedAd): Int =
        compareValuesBy(first, second, { it.isAddOnFormat }, { -it.crackleAd.eCpm })
}
