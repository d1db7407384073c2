/*
 * Runs as a no-argument callback that applies the cached ad volume to the SSP, then marks that SSP
 * initialized.
 */
package ads2

import android.content.Context
import ads.cache.AdCacheManager
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.ssp.SSP

class CrackleInitAction(
    private val context: Context,
    private val ssp: SSP
) : () -> Unit {

    override fun invoke() {
        // A volume of exactly 1.0 skips the call.
        if (AdCacheManager.config.appVolume != 1.0) {
            ssp.setAppVolume(context, AdCacheManager.config.appVolume)
        }
        CrackleSdk.onSspInitialized(context, ssp)
    }
}
