package ads.cache

import android.content.Context
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * When invoked, it casts the pair's first item to SSP and reports it as initialized. It then
 * applies the configured app volume to it, unless that volume is exactly 1.0.
 */
class SspVolumeInitializer(private val context: Context, private val sspPair: Pair<Any, *>) :
    () -> Unit {
    override fun invoke() {
        CrackleSdk.onSspInitialized(context, sspPair.first as SSP)
        if (AdCacheManager.config.appVolume != 1.0) {
            (sspPair.first as SSP).setAppVolume(context, AdCacheManager.config.appVolume)
        }
    }
}
