/*
 * Runs once ad unit info is available for a loader. It may insert an adaptive size at the front of
 * the loader's size list, then starts a unified load with onSuccess, onFailure and a timestamp
 * string.
 */
package app.ads4

import ads.cache.AdCacheManager
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd

class AdLoadCompleteHandler(
    private val loader: CrackleAdLoader,
    private val onSuccess: (CrackleNativeAd) -> Unit,
    private val onFailure: (CrackleAdView) -> Unit
) : Function1<AdUnitInfo, Unit> {
    override fun invoke(it: AdUnitInfo) {
        // Prepend an adaptive banner size; failures here are ignored and loading goes on
        try {
            // A ci of -1 adds nothing, 0 uses the screen width in dp, and any other value is the
            // width itself. The label follows the current first size: RU gives "inline", LU gives
            // "large_anchored", anything else gives "anchored". For example, ci 320 with RU first
            // inserts AU(320, "inline") at index 0.
            if (it.ci != -1) {
                if (it.ci == 0) {
                    loader.adSizes.add(0, AdFormat.AU(
                        AdCacheManager.getScreenWidthDp(loader.context),
                        when (loader.adSizes[0]) {
                            is AdFormat.RU -> "inline"
                            is AdFormat.LU -> "large_anchored"
                            else -> "anchored"
                        }
                    ))
                } else {
                    loader.adSizes.add(0, AdFormat.AU(
                        it.ci,
                        when (loader.adSizes[0]) {
                            is AdFormat.RU -> "inline"
                            is AdFormat.LU -> "large_anchored"
                            else -> "anchored"
                        }
                    ))
                }
            }
        } catch (ignored: Throwable) {}
        // If adSizes is empty, adSizes[0] throws before the add, so no size is inserted but the
        // load still starts.
        loader.loadUnifiedAd(onSuccess, onFailure, it, System.currentTimeMillis().toString())
    }
}
