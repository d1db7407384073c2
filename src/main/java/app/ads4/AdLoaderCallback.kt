/*
 * Defers a native ad load: invoking it calls loadNativeAd on the given loader instance with the
 * stored callback, config and ad unit id.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd

class AdLoaderCallback(
    val loader: CrackleAdLoader,
    val callback: (CrackleNativeAd) -> Unit,
    val config: AdUnitInfo,
    val adUnitId: String
) : () -> Unit {
    override fun invoke() {
        loader.loadNativeAd(callback, config, adUnitId)
    }
}
