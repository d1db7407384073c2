package ads.cache

import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.core.AdUnitInfo

/** Sets [flagRef] from the reported count of cached ads when the ad unit's flag mode is non-zero. */
internal class AdFlagUpdater(
    private val adUnitInfo: AdUnitInfo,
    private val flagRef: Ref.BooleanRef
) : (Int, CachedAd?) -> Unit {
    override fun invoke(count: Int, cachedAd: CachedAd?) {
        // With flag mode 0, flagRef keeps its value. Otherwise it becomes true exactly when count
        // is non-zero.
        if (adUnitInfo.flagMode != 0) {
            flagRef.element = count != 0
        }
    }
}
