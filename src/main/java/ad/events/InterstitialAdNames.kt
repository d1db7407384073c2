package ad.events

import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import vast.AdContext

// The interstitial's event listeners name its fields as the rewarded ad's trackers do: the macro
// context, the VAST fetcher, the resolved ad, the played creative and icon, and the three macro
// values the player reports (size, state, click position, kept in the icon layout fields).

internal var CrackleRtbInterstitialAd.macroContext: AdContext?
    get() = adContext
    set(value) { adContext = value }

internal val CrackleRtbInterstitialAd.vastResponse get() = vastFetcher

internal val CrackleRtbInterstitialAd.inlineAd get() = resolvedAd

internal val CrackleRtbInterstitialAd.buyerCreative get() = currentCreative

internal val CrackleRtbInterstitialAd.icon get() = currentIcon

internal var CrackleRtbInterstitialAd.playerSize: String
    get() = iconWidth
    set(value) { iconWidth = value }

internal var CrackleRtbInterstitialAd.playerState: String
    get() = iconHeight
    set(value) { iconHeight = value }

internal var CrackleRtbInterstitialAd.clickPosition: String
    get() = iconPadding
    set(value) { iconPadding = value }

internal var CrackleRtbInterstitialAd.impressionId: String
    get() = impressionUrl
    set(value) { impressionUrl = value }

internal val CrackleRtbInterstitialAd.requestId get() = demandPartner

internal var CrackleRtbInterstitialAd.displayReference
    get() = activityRef
    set(value) { activityRef = value }

internal fun CrackleRtbInterstitialAd.deleteCachedAsset(type: String) = deleteLocalFile(type)
