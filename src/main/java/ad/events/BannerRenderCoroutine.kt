package ad.events

import androidx.datastore.preferences.core.MutablePreferences
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView

// Stores the banner markup under the banner's preference key
internal suspend fun MutablePreferences.renderBannerAd(
    bannerView: CrackleRtbBannerView,
    adm: String
) {
    // Overwrites any markup stored earlier under the same key.
    this[bannerView.mrecVideoConfig] = adm
}
