/*
 * Turns an AdUnitInfo callback into a native ad load on the captured loader, handing onLoaded
 * through unchanged.
 */
package app.ads4

import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd

/**
 * Lambda capturing the [CrackleAdLoader] reference and onAdLoad callback.
 */
internal class AdLoaderCallbackAction(
    private val loader: CrackleAdLoader,
    private val onLoaded: (CrackleNativeAd) -> Unit,
) : (AdUnitInfo) -> Unit {
    override fun invoke(ad: AdUnitInfo) {
        // The third argument is the current epoch milliseconds as a decimal string, read on each
        // call rather than at construction.
        loader.loadNativeAd(onLoaded, ad, System.currentTimeMillis().toString())
    }
}
