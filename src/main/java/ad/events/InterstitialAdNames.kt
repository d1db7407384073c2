package ad.events

import androidx.datastore.preferences.core.MutablePreferences
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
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

internal var CrackleRtbInterstitialAd.coreConfigParams
    get() = configParams
    set(value) { configParams = value }

internal var CrackleRtbInterstitialAd.renderingParams: String
    get() = fullConfigJson
    set(value) { fullConfigJson = value }

internal val CrackleRtbInterstitialAd.isVideoAd get() = isVastAd

internal val CrackleRtbInterstitialAd.testMode get() = requireConfigParams

internal fun CrackleRtbInterstitialAd.loadVastAd() = startVastParsing()

internal fun CrackleRtbInterstitialAd.loadDisplayAd() = startStaticAd()

/** Stores the bid's rendering config as the full-screen default (the "fs_config" key). */
internal fun putFsConfig(ad: CrackleRtbInterstitialAd, config: String): suspend (MutablePreferences) -> Unit =
    { it[ad.fsConfigPrefs] = config }

internal val CrackleRtbRewardedAd.appContext get() = context

// Per-ad state the listeners keep under other names: the played media file is the end cards'
// asset fallback, the companion end cards and progress trackers are what the load collected.
internal val CrackleRtbInterstitialAd.defaultAsset get() = currentMediaFile
internal val CrackleRtbInterstitialAd.companions get() = bidCandidates
internal val CrackleRtbInterstitialAd.pendingEvents get() = trackingMap
internal val CrackleRtbInterstitialAd.isShowing get() = adRendering
internal val CrackleRtbInterstitialAd.isDisplayed get() = displayFired
internal val CrackleRtbInterstitialAd.assetDownloaded get() = isCached
internal val CrackleRtbInterstitialAd.assetDownloadedPassed get() = localAssetsReady
