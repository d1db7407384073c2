package ads.cache

import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.core.AdUnitInfo

/** Sets [flagRef] from the reported flag when the ad unit's flag mode is non-zero. */
internal class AdFlagUpdater(
    private val adUnitInfo: AdUnitInfo,
    private val flagRef: Ref.BooleanRef
) : (Int, CachedAd?) -> Unit {
    override fun invoke(flag: Int, cachedAd: CachedAd?) {
        // With flag mode 0, flagRef keeps its value. Otherwise it becomes true exactly when flag
        // is non-zero.
        if (adUnitInfo.flagMode != 0) {
            flagRef.element = flag != 0
        }
    }
}
