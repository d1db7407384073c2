/*
 * Turns video-player callbacks for one CrackleRtbInterstitialAd into listener calls, tracking-URL
 * pings and teardown. Most events resolve the matching URLs from both the inline ad and the buyer
 * creative and send them through ErrorTracker, and every such send runs only when the ad's
 * vastResponse holds a parsed VAST. Bid-response trackers go through AdLogger.trackUrl with no
 * such check. Fields such as clickPosition and playerState are copied into macroContext before the
 * sends that pass it. Atomic flags on the ad keep one-time work from repeating across events.
 * onClose and onError share the same cleanup, and every handler swallows any Throwable so the
 * player never sees a failure.
 */
package ad.events

import ads.assets.AssetCacheConfig
import app.config.AssetCleaner
import app.config.VideoAdCallback
import logging.AdLogger
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import vast.ActiveView
import vast.ErrorTracker
import vast.TrackingEventType

/**
 * Keeps no state of its own; every value it reads or writes lives on the wrapped ad, so it can be
 * rebuilt for the same ad without losing flags.
 */
class VastEventForwarder(private val ad: CrackleRtbInterstitialAd) : VideoAdCallback {

    /**
     * A companionId of -1 is treated as a click on the video itself; any other value is used as an
     * index into ad.companions.
     */
    override fun onClick(companionId: Int, x: Int, y: Int) {
        try {
            ad.listener?.onAdClicked()
            // A zero x is taken as an unknown position: a tap at (120, 340) gives "120,340", while
            // x = 0 gives "-1" whatever y is.
            ad.clickPosition = if (x != 0) "$x,$y" else "-1"
            ad.macroContext?.clickPosition = ad.clickPosition
            // For a video click, the inline ad's video click trackers and the buyer creative's
            // linear click trackers are sent as two separate batches.
            if (companionId == -1) {
                if (ad.vastResponse?.parsedVast != null) {
                    val inlineClickTrackers = ad.inlineAd?.videoClicks?.flatMap { m -> m.clickTrackings }?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(inlineClickTrackers, ad.macroContext)
                }
                if (ad.vastResponse?.parsedVast != null) {
                    val creativeClickTrackers = ad.buyerCreative?.linear?.videoClicks?.clickTrackings?.map { it.url } ?: emptyList()
                    ErrorTracker.sendTrackingUrls(creativeClickTrackers, ad.macroContext)
                }
            } else {
                // getOrNull turns an out-of-range index into null, so a bad companionId sends an
                // empty list instead of throwing.
                val comp = ad.companions.getOrNull(companionId)
                val companionClickTrackers = comp?.clickTrackingUrls ?: emptyList()
                if (ad.vastResponse?.parsedVast != null) {
                    ErrorTracker.sendTrackingUrls(companionClickTrackers, ad.macroContext)
                }
                // The flag is read and then set, so only the first companion click also sends the
                // click trackers of every companion across all inline creatives.
                if (!ad.companionClickFired.get()) {
                    ad.companionClickFired.set(true)
                    val allCompanionClickTrackers = ad.inlineAd?.creatives?.flatMap { c -> c.companionAds?.companions ?: emptyList() }?.flatMap { it.clickTrackingUrls } ?: emptyList()
                    if (ad.vastResponse?.parsedVast != null) {
                        ErrorTracker.sendTrackingUrls(allCompanionClickTrackers, ad.macroContext)
                    }
                }
            }
            // This bid-response click tracker is sent on every click, whether or not a parsed VAST
            // is present.
            AdLogger.trackUrl(ad.bidResponse?.clickTracker)
            // The global click counter in AssetCacheConfig goes up once per ad, even if the user
            // clicks many times.
            if (!ad.clickRecorded.get()) {
                ad.clickRecorded.set(true)
                AssetCacheConfig.clickCount.incrementAndGet()
            }
            // Resetting to "-1" after the sends keeps later events that expand macros from
            // carrying this click's coordinates.
            ad.clickPosition = "-1"
            ad.macroContext?.clickPosition = ad.clickPosition
        } catch (_: Throwable) {}
    }

    /**
     * Handles a playback failure: it tells the listener, sends the VAST error URLs with a mapped
     * code, logs diagnostics and then runs the same teardown as onClose.
     */
    override fun onError(errType: Int, errMsg: String) {
        try {
            ad.listener?.onAdFailedToDisplay(errMsg)
            // map the player's error type to a VAST error code
            val errCode = when (errType) {
                // Only player types 200 and 402 have their own codes; for example errType 500
                // falls to 900, the VAST undefined-error code.
                200 -> 405
                402 -> 402
                else -> 900
            }
            // The code is stored in macroContext before the send, so error URLs that carry an
            // error-code macro expand with it.
            ad.macroContext?.errorCode = errCode
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(ad.inlineAd?.errorUrls, ad.macroContext)
            }
            // Asset deletion has its own catch, so a failure here does not skip the logging and
            // state reset below.
            try {
                ad.deleteCachedAsset("video")
                ad.deleteCachedAsset("icon")
            } catch (_: Throwable) {}
            // The log line bundles download state, connection, device info, the raw ad markup and
            // the player's original errType, not the mapped code.
            AdLogger.logError(ad.adUnitId, "Sdk Ver: 2.2.29  assetDownloaded: ${ad.assetDownloaded}  assetDownloadedPassed: ${ad.assetDownloadedPassed}  connectionType: ${ad.connectionType} Device Info: ${ad.deviceInfo} Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg  and err Code is $errType\nAdm is \n ${ad.adm}", ad.requestId)
            // Clearing the activity reference and the static player callback leaves no path from
            // the player back to this ad after it fails.
            ad.isShowing.set(false)
            ad.activityRef?.clear()
            ad.activityRef = null
            ShowFullScreenVideo.callback = null
            AssetCleaner.clean("")
        } catch (_: Throwable) {}
    }

    /**
     * Fires the four close trackers (closeLinear and close, each for the inline ad and the buyer
     * creative), then tears down the same way as onError.
     */
    override fun onClose(msg: String) {
        try {
            ad.listener?.onAdDismissed()
            // Each of the four blocks repeats the parsed-VAST check and sends its own batch, so an
            // empty list in one does not affect the others.
            if (ad.vastResponse?.parsedVast != null) {
                val closeLinearUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.CLOSE_LINEAR }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(closeLinearUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerCloseLinearUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.CLOSE_LINEAR }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerCloseLinearUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val closeUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.CLOSE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(closeUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerCloseUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.CLOSE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerCloseUrl, ad.macroContext)
            }
            // Teardown order matches onError: cached video and icon first, then the showing flag,
            // the activity reference, the static callback and the asset cleaner.
            try {
                ad.deleteCachedAsset("video")
                ad.deleteCachedAsset("icon")
            } catch (_: Throwable) {}
            ad.isShowing.set(false)
            ad.activityRef?.clear()
            ad.activityRef = null
            ShowFullScreenVideo.callback = null
            AssetCleaner.clean("")
            // A non-empty msg is logged as a render error; an empty msg with no impression
            // recorded yet is logged as a close before any impression, and a normal close after an
            // impression logs nothing.
            if (msg != "") {
                AdLogger.logError(ad.adUnitId, "Sdk Ver: 2.2.29  Time is : ${System.currentTimeMillis()}\nAdm is ${ad.adm} Error While Rendering Is: $msg", ad.requestId)
            } else if (!ad.impressionRecorded.get()) {
                AdLogger.logError(ad.adUnitId, "Sdk Ver: 2.2.29 No Impression Error Time is : ${System.currentTimeMillis()} Adm is ${ad.adm} assetDownloaded: ${ad.assetDownloaded}  assetDownloadedPassed: ${ad.assetDownloadedPassed}  connectionType: ${ad.connectionType} Device Info: ${ad.deviceInfo}", ad.requestId)
            }
        } catch (_: Throwable) {}
    }

    /**
     * Sends creativeView, start, icon-view and ActiveView start trackers once the player reports
     * its size and audio state.
     */
    override fun onStart(pWidth: String, pHeight: String, iconVis: String, muted: Boolean) {
        try{

            // The width and height strings are joined unchanged, for example "1080" and "1920"
            // give "1080,1920".
            ad.playerSize = "$pWidth,$pHeight"
            // playerState starts as "muted,fullscreen" or "fullscreen"; onMute and onUnmute later
            // switch between these same two values.
            ad.playerState = if (muted) {
                "muted,fullscreen"
            } else {
                "fullscreen"
            }
            ad.macroContext?.playerSize = ad.playerSize
            ad.macroContext?.playerState = ad.playerState
            if (ad.vastResponse?.parsedVast != null) {
                val inlineCreativeViewUrls = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.CREATIVE_VIEW }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(inlineCreativeViewUrls, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerCreativeViewUrls = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.CREATIVE_VIEW }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerCreativeViewUrls, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val impUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.START }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(impUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerImpUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.START }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerImpUrl, ad.macroContext)
            }
            // Icon view trackers go out only when the icon visibility string is anything other
            // than "none".
            if (iconVis != "none") {
                if (ad.vastResponse?.parsedVast != null) {
                    ErrorTracker.sendTrackingUrls(ad.icon?.viewTrackingUrls, ad.macroContext)
                }
            }
            // ActiveView extensions are picked out by type, and those without a startUrl are
            // dropped by mapNotNull.
            val viewUrl = ad.inlineAd?.extensions?.filterIsInstance<ActiveView>()?.mapNotNull { it.startUrl } ?: emptyList()
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(viewUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Sends the icon's click trackers; the list may be null when the ad has no icon or icon
     * clicks.
     */
    override fun onPrivacyIconClick() {
        try{

            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(ad.icon?.iconClicks?.clickTrackingUrls, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Updates the player state macro to muted, then sends mute trackers for the inline ad and the
     * buyer creative.
     */
    override fun onMute() {
        try{

            ad.playerState = "muted,fullscreen"
            ad.macroContext?.playerState = ad.playerState
            if (ad.vastResponse?.parsedVast != null) {
                val muteUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.MUTE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(muteUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerMuteUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.MUTE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerMuteUrl, ad.macroContext)
            }
            // The custom-click URLs of every linear creative in the inline VAST are also sent on
            // mute; onUnmute sends the same list.
            val customClickUrls=ad.inlineAd?.vastAd?.inline?.creatives?.filter { it.linear != null }?.flatMap { it.linear?.videoClicks?.customClicks ?: emptyList() }?.map { it.url } ?: emptyList()
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(customClickUrls, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Mirrors onMute with the unmuted state and unmute trackers, including the same custom-click
     * URLs.
     */
    override fun onUnmute() {
        try{

            ad.playerState = "fullscreen"
            ad.macroContext?.playerState = ad.playerState
            if (ad.vastResponse?.parsedVast != null) {
                val unmuteUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.UNMUTE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(unmuteUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerUnmuteUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.UNMUTE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerUnmuteUrl, ad.macroContext)
            }
            val customClickUrls=ad.inlineAd?.vastAd?.inline?.creatives?.filter { it.linear != null }?.flatMap { it.linear?.videoClicks?.customClicks ?: emptyList() }?.map { it.url } ?: emptyList()
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(customClickUrls, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Sends the resume trackers of the inline ad and the buyer creative; no state on the ad
     * changes.
     */
    override fun onResume() {
        try{

            if (ad.vastResponse?.parsedVast != null) {
                val resumeUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.RESUME }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(resumeUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerResumeUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.RESUME }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerResumeUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Sends the pause trackers of the inline ad and the buyer creative; no state on the ad
     * changes.
     */
    override fun onPause() {
        try{

            if (ad.vastResponse?.parsedVast != null) {
                val pauseUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.PAUSE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(pauseUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerPauseUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.PAUSE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerPauseUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Sends the skip trackers of the inline ad and the buyer creative; any dismissal that follows
     * arrives through onClose.
     */
    override fun onSkipped() {
        try{

            if (ad.vastResponse?.parsedVast != null) {
                val skipUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.SKIP }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(skipUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerSkipUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.SKIP }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerSkipUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Records the impression at most once per ad and sends the bid-response and VAST impression
     * trackers.
     */
    override fun onAdImpression() {
        try{

            // The guard makes repeat impression callbacks do nothing, so the global impression
            // counter rises once per ad.
            if (!ad.impressionRecorded.get()) {
                ad.impressionRecorded.set(true)
                AssetCacheConfig.impressionCount.incrementAndGet()
                // Setting this flag stops onEndCardChanged from sending the VAST impression URLs a
                // second time.
                ad.impressionUrlsFired.set(true)
                AdLogger.trackUrl(ad.bidResponse?.impressionTracker)
                val impressionUrls = ad.inlineAd?.impressions?.map { it.url }
                // impressionUrls is null when there is no inline ad, and then nothing is sent.
                if (impressionUrls != null && ad.vastResponse?.parsedVast != null) {
                    ErrorTracker.sendTrackingUrls(impressionUrls, ad.macroContext)
                }
            }
        }catch (_:Throwable){}
    }

    /**
     * Sends the bid-response viewability URL, the inline viewable-impression URLs and each
     * ActiveView viewableUrl.
     */
    override fun onAdViewabilityGenerated() {
        try{

            AdLogger.trackUrl(ad.bidResponse?.viewabilityUrl)
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(ad.inlineAd?.viewableImpression?.viewableUrls, ad.macroContext)
            }
            // Same type filter as in onStart, but reading viewableUrl, so only ActiveView entries
            // with that URL contribute.
            val viewUrl = ad.inlineAd?.extensions?.filterIsInstance<ActiveView>()?.mapNotNull { it.viewableUrl } ?: emptyList()
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(viewUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * The midpoint maps to the bid response's secondQuarterTracker, alongside the midpoint
     * trackers of both VAST sources.
     */
    override fun onMidpoint() {
        try{

            // Bid-response quartile trackers are sent even without a parsed VAST, unlike the VAST
            // trackers that follow.
            AdLogger.trackUrl(ad.bidResponse?.secondQuarterTracker)
            if (ad.vastResponse?.parsedVast != null) {
                val midUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.MIDPOINT }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(midUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.MIDPOINT }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * The first quartile maps to firstQuarterTracker plus the firstQuartile trackers of the inline
     * ad and the buyer creative.
     */
    override fun onFirstQuartile() {
        try{

            AdLogger.trackUrl(ad.bidResponse?.firstQuarterTracker)
            if (ad.vastResponse?.parsedVast != null) {
                val firstQUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.FIRST_QUARTILE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(firstQUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerFirstUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.FIRST_QUARTILE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerFirstUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * The third quartile maps to thirdQuarterTracker plus the thirdQuartile trackers of both VAST
     * sources.
     */
    override fun onThirdQuartile() {
        try{

            AdLogger.trackUrl(ad.bidResponse?.thirdQuarterTracker)
            if (ad.vastResponse?.parsedVast != null) {
                val thirdUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.THIRD_QUARTILE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(thirdUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerThirdUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.THIRD_QUARTILE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerThirdUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Completion maps to the bid response's fourthQuarterTracker and to the complete trackers of
     * both VAST sources.
     */
    override fun onCompleteVideo() {
        try{

            AdLogger.trackUrl(ad.bidResponse?.fourthQuarterTracker)
            if (ad.vastResponse?.parsedVast != null) {
                val vdoCompUrl = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.COMPLETE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(vdoCompUrl, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerUrl = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.COMPLETE }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerUrl, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Tells the listener the ad is displayed and then gives it an impression, before sending the
     * loaded trackers.
     */
    override fun onAdDisplayed() {
        try{

            ad.listener?.onAdDisplayed()
            // This listener impression is separate from onAdImpression, which does the counting
            // and impression-URL sends.
            ad.listener?.onAdImpression()
            if (ad.vastResponse?.parsedVast != null) {
                val inlineLoadedUrls = ad.inlineAd?.trackingEvents?.filter { it.event == TrackingEventType.LOADED }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(inlineLoadedUrls, ad.macroContext)
            }
            if (ad.vastResponse?.parsedVast != null) {
                val buyerLoadedUrls = ad.buyerCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.LOADED }?.map { it.url } ?: emptyList()
                ErrorTracker.sendTrackingUrls(buyerLoadedUrls, ad.macroContext)
            }
        }catch (_:Throwable){}
    }

    /**
     * Skip clicks send nothing here; skip tracking is done in onSkipped.
     */
    override fun onSkipClick() {}

    /**
     * Handles the end card switching to the companion at position, updating the asset macro and
     * sending companion view trackers.
     */
    override fun onEndCardChanged(position: Int) {
        try{

            val comp = ad.companions.getOrNull(position)
            // The companion's static resource URI wins if non-empty, then the default asset URI,
            // then "". With two companions, position 5 finds none and falls back to the default
            // asset.
            val htmlValue = comp?.staticResource?.uri?.takeIf { it.isNotEmpty() } ?: ad.defaultAsset?.assetUri ?: ""
            ad.macroContext?.assetUri = htmlValue
            val companionCreativeViewUrls = ad.companions.getOrNull(position)?.trackingEvents?.filter { it.event == TrackingEventType.CREATIVE_VIEW }?.map { it.url } ?: emptyList()
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(companionCreativeViewUrls, ad.macroContext)
            }
            // Only the first end-card change sends creativeView trackers for all companions of all
            // inline creatives; later changes send just the shown companion's.
            if (!ad.companionViewFired.get()) {
                ad.companionViewFired.set(true)
                val allCompanionCreativeViewUrls = ad.inlineAd?.creatives?.flatMap { cmp -> cmp.companionAds?.companions ?: emptyList() } ?.flatMap { it.trackingEvents } ?.filter { it.event == TrackingEventType.CREATIVE_VIEW } ?.map { it.url } ?: emptyList()
                if (ad.vastResponse?.parsedVast != null) {
                    ErrorTracker.sendTrackingUrls(allCompanionCreativeViewUrls, ad.macroContext)
                }
            }
            // When the end card appears before onAdImpression has run, this sends the VAST
            // impression URLs; it neither sets impressionRecorded nor raises the impression count.
            if (!ad.impressionUrlsFired.get()) {
                ad.impressionUrlsFired.set(true)
                val impUrl = ad.inlineAd?.impressions?.map { it.url }
                if (impUrl != null && ad.vastResponse?.parsedVast != null) {
                    ErrorTracker.sendTrackingUrls(impUrl, ad.macroContext)
                }
            }
        }catch (_:Throwable){}
    }
    /**
     * Sends any tracking URLs queued for this playback position in ad.pendingEvents, keyed by the
     * position the player reports.
     */
    override fun onProgress(position: Int) {
        try{

            val pendingEvents = ad.pendingEvents[position]
            // Positions with no queued URLs return at once, which is the usual case for most
            // progress ticks.
            pendingEvents?: return
            // After the send, the position's entry is removed when the map can be cast to mutable,
            // so a later tick at the same position does not send those URLs again.
            if (ad.vastResponse?.parsedVast != null) {
                ErrorTracker.sendTrackingUrls(pendingEvents, ad.macroContext)
            }
            (ad.pendingEvents as? MutableMap<Int, List<String>>)?.remove(position)
        }catch (_:Throwable){}
    }
}
