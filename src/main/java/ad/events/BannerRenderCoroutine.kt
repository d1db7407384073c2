package ad.events

import androidx.datastore.preferences.core.MutablePreferences
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView

// Stores the rendering config under the banner's preference key
internal suspend fun MutablePreferences.putMrecVideoConfig(
    bannerView: CrackleRtbBannerView,
    config: String
) {
    // Overwrites any config stored earlier under the same key.
    this[bannerView.mrecVideoConfig] = config
}
