/*
 * Saves a config string into the banner context's preference store through putMrecVideoConfig,
 * doing nothing when the context or store is missing and swallowing any failure.
 */
package ad.events

import ads.storage.configDataStore
import androidx.datastore.preferences.core.edit
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView

internal suspend fun CrackleRtbBannerView.storeMrecVideoConfig(
    config: String
) {
    try {
        val context = context ?: return
        val configParams =
            context.configDataStore ?: return

        configParams.edit {
            it.putMrecVideoConfig(this, config)
        }
    } catch (e: Throwable) {
    }
}
