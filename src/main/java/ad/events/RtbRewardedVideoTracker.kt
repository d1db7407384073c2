/*
 * Turns playback events from a full-screen rewarded video player into tracking-URL requests,
 * listener callbacks and teardown for one rewarded ad. Each callback reads the ad's parsed VAST
 * data from two places, vastEntry and vastAd.linear, filters the tracking events by type, and
 * passes the URLs with rewardedAd.videoConfig to ErrorTracker.sendTrackingUrls, but only while
 * vastParser.eventTracker is non-null. Several callbacks first write player size, mode, click
 * position or error code into videoConfig, so the sends that follow carry those values. Flags on
 * the ad (isShown, fsStartedFlag, isClosed, loadInProgress, isError, expiredFlag) are checked and
 * then set, so one-off events are skipped on later calls. onClose and onError both end the ad:
 * they delete cached files, clear adReady and the activity reference, and detach the player
 * callback.
 */
package ad.events

import ads.assets.AssetCacheConfig
import app.config.AssetCleaner
import app.config.VideoAdCallback
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import vast.ActiveView
import vast.ErrorTracker
import vast.TrackingEventType
import logging.AdLogger

/**
 * Holds no state of its own; everything it reads or changes lives on rewardedAd. Every method
 * wraps its body in a catch-all, so an exception from a listener or a malformed VAST field
 * silently ends that method and skips every step after it.
 */
class RtbRewardedVideoTracker(
    private val rewardedAd: CrackleRtbRewardedAd
): VideoAdCallback {

    /**
     * Reports display and impression to the app listener first, then sends LOADED tracking URLs
     * from both VAST sources; the listener calls run even when eventTracker is null.
     */
    override fun onAdDisplayed() {

        try {

            rewardedAd.listener?.onAdDisplayed()
            rewardedAd.listener?.onAdImpression()

            // The eventTracker check comes before the URL list is built, and a missing list
            // becomes an empty one, so a null entry or linear block simply sends nothing.
            if (rewardedAd.vastParser?.eventTracker != null) {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.LOADED }
                    ?.map { it.url } ?: emptyList()

                ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
            }

            // The vastAd.linear list is sent separately from the vastEntry list, so a URL present
            // in both goes out once per list.
            if (rewardedAd.vastParser?.eventTracker != null) {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.LOADED }
                    ?.map { it.url } ?: emptyList()

                ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
            }
        } catch (_: Throwable) {}
    }

    /**
     * Called when the player switches to an end-card segment; segment is used as an index into
     * rewardedAd.trackingUrls.
     */
    override fun onEndCardChanged(segment: Int) {

        try {
            // Prefers the segment's static resource URL when non-empty, then the selected media
            // file URL, then an empty string. For example, segment 3 with only two entries in
            // trackingUrls makes getOrNull return null, so the media file URL is used. The result
            // is written to videoConfig before any send, so the trackers see it.
            val url = rewardedAd.trackingUrls.getOrNull(segment)?.staticResource?.url?.takeIf { it.isNotEmpty() } ?: (rewardedAd.selectedMediaFile?.url?: "")
            rewardedAd.videoConfig?.videoUrl = url

            run {
                // Creative-view events for this segment are sent on every change, unlike the
                // guarded block below.
                val urls = rewardedAd.trackingUrls.getOrNull(segment)?.trackingEvents
                    ?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                    ?.map { it.url } ?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            // isShown lets the creative-view URLs of companionsWithoutResource go out only on the
            // first end-card change for this ad.
            if (!rewardedAd.isShown.get()) {

                rewardedAd.isShown.set(true)

                run {
                    // Flattens every companion of every resource-less companion entry, then every
                    // tracking event, and keeps only creative views; a null level contributes
                    // nothing.
                    val urls = rewardedAd.vastEntry?.companionsWithoutResource
                        ?.flatMap { it.companionAds?.companions ?: emptyList() }
                        ?.flatMap { it.trackingEvents ?: emptyList() }
                        ?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                        ?.map { it.url } ?: emptyList()

                    if (rewardedAd.vastParser?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                    }
                }
            }

            // fsStartedFlag is shared with onAdImpression, which also sets it, so if
            // onAdImpression ran first the VAST impressions are not sent again here. This check
            // does not look at expiredFlag, so setting fsStartedFlag here does not stop a later
            // onAdImpression.
            if (!rewardedAd.fsStartedFlag.get()) {

                rewardedAd.fsStartedFlag.set(true)

                run {
                    // Impressions are only sent when the VAST entry lists them
                    val urls = rewardedAd.vastEntry?.impressions?.map { it.url }?: return@run

                    if (rewardedAd.vastParser?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                    }
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Records player size and mode, then sends creative-view events from both VAST sources before
     * the start events. After those it sends icon-view tracking and ActiveView
     * measurable-impression URLs.
     */
    override fun onStart(
        pWidth: String,
        pHeight: String,
        iconVis: String,
        isMuted: Boolean
    ) {

        try {
            // For pWidth "1080" and pHeight "1920" this stores "1080,1920"; the strings are joined
            // as given, without parsing.
            rewardedAd.defaultOffsetA = "$pWidth,$pHeight"
            // Mode is "muted,fullscreen" when isMuted is true and "fullscreen" otherwise; onMute
            // and onUnmute overwrite the same field later.
            rewardedAd.defaultOffsetB = "${if (isMuted) "muted,fullscreen" else "fullscreen"}"

            // Copied into videoConfig before the sends below, so they carry the current size and
            // mode.
            rewardedAd.videoConfig?.playerSize = rewardedAd.defaultOffsetA
            rewardedAd.videoConfig?.playerMode = rewardedAd.defaultOffsetB

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                    ?.map { it.url } ?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.CREATIVE_VIEW }
                    ?.map { it.url } ?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.START }
                    ?.map { it.url } ?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.START }
                    ?.map { it.url } ?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            // Icon-view tracking is sent unless the player reports the icon visibility as exactly
            // "none"; companionAd's iconViewTracking is passed as is, possibly null.
            if (iconVis != "none") {

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(rewardedAd.companionAd?.iconViewTracking, rewardedAd.videoConfig)
                }
            }

            run {
                // Keeps only extensions of type ActiveView, and mapNotNull drops those without a
                // measurable impression URL.
                val urls = rewardedAd.vastEntry?.extensions?.filterIsInstance<ActiveView>()?.mapNotNull {
                    it.measurableImpressionUrl
                }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Sends RESUME events from both VAST sources; unlike onMute and onUnmute, it changes no player
     * state.
     */
    override fun onResume() {

        try {

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.RESUME }
                    ?.map { it.url } ?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.RESUME }
                    ?.map { it.url } ?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * segment is -1 for a click on the video itself and an end-card index otherwise; xPos and yPos
     * are the tap position.
     */
    override fun onClick(segment: Int, xPos: Int, yPos: Int) {

        try {

            // The listener hears about the click before any tracking, so it is notified even if a
            // later step throws.
            rewardedAd.listener?.onAdClicked()

            // xPos 120 and yPos 340 give "120,340"; an xPos of 0 gives "-1" whatever yPos is.
            rewardedAd.defaultOffsetC = if (xPos != 0) "$xPos" + "," + "$yPos" else "-1"
            rewardedAd.videoConfig?.clickPosition = rewardedAd.defaultOffsetC

            if (segment == -1) {

                run {
                    // For video clicks, the ClickTracking URLs of every VideoClicks element in the
                    // entry are flattened; elements without click trackings add nothing.
                    val urls = rewardedAd.vastEntry?.videoClicks?.flatMap { it.clickTrackings?: emptyList() }?.map {
                        it.url
                    }?: emptyList()

                    if (rewardedAd.vastParser?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                    }
                }

                run {
                    val urls = rewardedAd.vastAd?.linear?.videoClicks?.clickTrackings?.map {
                        it.url
                    }?: emptyList()

                    if (rewardedAd.vastParser?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                    }
                }

            } else {

                run {
                    // A segment index beyond trackingUrls yields an empty list instead of failing.
                    val urls = rewardedAd.trackingUrls.getOrNull(segment)?.companionClickTrackings ?: emptyList()

                    if (rewardedAd.vastParser?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                    }
                }

                // isClosed limits the resource-less companion click trackings to the first
                // end-card click for this ad; later clicks send only the segment's own list.
                if (!rewardedAd.isClosed.get()) {

                    rewardedAd.isClosed.set(true)

                    run {
                        val urls = rewardedAd.vastEntry?.companionsWithoutResource?.flatMap {
                            it.companionAds?.companions?: emptyList()
                        }?.flatMap {
                            it.companionClickTrackings?: emptyList()
                        }?: emptyList()

                        if (rewardedAd.vastParser?.eventTracker != null) {
                            ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                        }
                    }
                }
            }

            // The bid response click tracker goes through AdLogger on every click, outside the
            // eventTracker gate.
            AdLogger.trackUrl(rewardedAd.bidResponse?.clickTracker)

            // loadInProgress makes AssetCacheConfig.clickCount rise by one per ad, however many
            // clicks follow.
            if (!rewardedAd.loadInProgress.get()) {
                rewardedAd.loadInProgress.set(true)
                AssetCacheConfig.clickCount.incrementAndGet()
            }

            // The click position is set back to "-1" so that events sent after the click do not
            // carry the old coordinates.
            rewardedAd.defaultOffsetC = "-1"
            rewardedAd.videoConfig?.clickPosition = rewardedAd.defaultOffsetC

        } catch (_: Throwable) {}
    }

    /**
     * msg is empty for a normal close and holds a rendering error otherwise. Close-linear events
     * are sent before close events, each from both VAST sources.
     */
    override fun onClose(msg: String) {

        try {
            rewardedAd.listener?.onAdDismissed()

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.CLOSE_LINEAR }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.CLOSE_LINEAR }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.CLOSE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.CLOSE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            // File deletion has its own catch, so a failure there still lets the ad be marked not
            // ready and its references be released below.
            try {
                rewardedAd.deleteCachedFile("video")
                rewardedAd.deleteCachedFile("icon")
            } catch (_: Throwable) {}

            // Clearing adReady, the activity reference and ShowFullScreenVideo.callback detaches
            // this ad from the player; the same sequence ends onError.
            rewardedAd.adReady.set(false)

            rewardedAd.activityRef?.clear()
            rewardedAd.activityRef = null

            ShowFullScreenVideo.callback = null
            AssetCleaner.clean("")

            // A non-empty msg is logged as a render error with the ad markup. An empty msg is
            // logged only while expiredFlag is still false, that is, when onAdImpression never ran
            // for this ad.
            if (msg != "") {
                AdLogger.logError(rewardedAd.impressionTracker, "Sdk Ver: 2.2.29  Time is : ${System.currentTimeMillis()}\nAdm is ${rewardedAd.admMarkup} Error While Rendering Is: $msg", rewardedAd.demandPartner)
            } else {
                if (!rewardedAd.expiredFlag.get()) {
                    AdLogger.logError(rewardedAd.impressionTracker, "Sdk Ver: 2.2.29 No Impression Error Time is : ${System.currentTimeMillis()} Adm is ${rewardedAd.admMarkup} assetDownloaded: ${rewardedAd.isDismissed}  assetDownloadedPassed: ${rewardedAd.assetDownloadedPassed}  connectionType: ${rewardedAd.connectionType} Device Info: ${rewardedAd.deviceInfo}", rewardedAd.demandPartner)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Tells the listener the ad failed to display, sets the error code and sends the VAST error
     * URLs, then tears the ad down as onClose does.
     */
    override fun onError(renderState: Int, errMsg: String) {
        try {
            rewardedAd.listener?.onAdFailedToDisplay(errMsg)

            // Reported error code for the render state
            val errorCode = when (renderState) {
                // renderState 200 becomes 405, 402 passes through unchanged, and any other value,
                // such as 500, becomes 900.
                200 -> 405
                402 -> 402
                else -> 900
            }

            // Set on videoConfig before the send, so the error URLs go out with this code.
            rewardedAd.videoConfig?.errorCode = errorCode

            if (rewardedAd.vastParser?.eventTracker != null) {
                ErrorTracker.sendTrackingUrls(rewardedAd.vastEntry?.errorUrls, rewardedAd.videoConfig)
            }

            try {
                rewardedAd.deleteCachedFile("video")
                rewardedAd.deleteCachedFile("icon")
            } catch (_: Throwable) {}

            // Unlike in onClose, this log is written unconditionally and includes both the raw
            // renderState and the message.
            AdLogger.logError(rewardedAd.impressionTracker, "Sdk Ver: 2.2.29  assetDownloaded: ${rewardedAd.isDismissed}  assetDownloadedPassed: ${rewardedAd.assetDownloadedPassed}  connectionType: ${rewardedAd.connectionType} Device Info: ${rewardedAd.deviceInfo} Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg  and err Code is $renderState\nAdm is \n ${rewardedAd.admMarkup}", rewardedAd.demandPartner)

            rewardedAd.adReady.set(false)

            rewardedAd.activityRef?.clear()
            rewardedAd.activityRef = null

            ShowFullScreenVideo.callback = null
            AssetCleaner.clean("")

        } catch (_: Throwable) {}
    }

    /**
     * progress is looked up as a key in progressEvents; a value with no entry returns at once and
     * sends nothing.
     */
    override fun onProgress(progress: Int) {

        try {

            // If progressEvents maps 10 to two URLs, a call with 10 sends both and then removes
            // the key, so a second call with 10 returns here. The removal only happens when the
            // map is mutable; otherwise the same key sends again.
            val urls = rewardedAd.progressEvents[progress] ?: return

            if (rewardedAd.vastParser?.eventTracker != null) {
                ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
            }

            // Each progress point fires only once
            (rewardedAd.progressEvents as? MutableMap)?.remove(progress)

        } catch (_: Throwable) {}
    }

    /**
     * Sends the icon click trackings of companionAd; the listener is not notified.
     */
    override fun onPrivacyIconClick() {

        try {
            if (rewardedAd.vastParser?.eventTracker != null) {
                ErrorTracker.sendTrackingUrls(rewardedAd.companionAd?.iconClicks?.iconClickTrackings, rewardedAd.videoConfig)
            }
        } catch (_: Throwable) {}
    }

    /**
     * isError gates the reward here: the first call grants a reward of 1 and tracks rewardedUrl,
     * and later calls do nothing. The flag is set after the listener call, so an exception in
     * onUserRewarded leaves it unset and a later call grants the reward again.
     */
    override fun onSkipClick() {

        try {

            if (!rewardedAd.isError.get()) {

                rewardedAd.listener?.onUserRewarded(CrackleReward(1, "crackle-reward"))
                AdLogger.trackUrl(rewardedAd.bidResponse?.rewardedUrl)
                rewardedAd.isError.set(true)
            }

        } catch (_: Throwable) {}
    }

    /**
     * Pairs the bid response's secondQuarterTracker with MIDPOINT events from both VAST sources.
     */
    override fun onMidpoint() {

        try {

            AdLogger.trackUrl(rewardedAd.bidResponse?.secondQuarterTracker)

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.MIDPOINT }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.MIDPOINT }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Pairs fourthQuarterTracker with COMPLETE events; no reward is granted here, only in
     * onSkipClick.
     */
    override fun onCompleteVideo() {

        try {

            AdLogger.trackUrl(rewardedAd.bidResponse?.fourthQuarterTracker)

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.COMPLETE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.COMPLETE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Switches playerMode to "muted,fullscreen" before sending MUTE events, so they carry the new
     * mode.
     */
    override fun onMute() {

        try {
            rewardedAd.defaultOffsetB = "muted,fullscreen"
            rewardedAd.videoConfig?.playerMode = rewardedAd.defaultOffsetB

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.MUTE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.MUTE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                // Also sends the custom click URLs of every linear creative in the inline ad on
                // each mute; onUnmute sends the same list.
                val urls = rewardedAd.vastEntry?.vastAd?.inline?.creatives?.filter {
                    it.linear != null
                }?.flatMap {
                    it.linear?.videoClicks?.customClicks ?: emptyList()
                }?.map {
                    it.url
                }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Pairs firstQuarterTracker with FIRST_QUARTILE events from both VAST sources.
     */
    override fun onFirstQuartile() {

        try {

            AdLogger.trackUrl(rewardedAd.bidResponse?.firstQuarterTracker)

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.FIRST_QUARTILE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.FIRST_QUARTILE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Pairs thirdQuarterTracker with THIRD_QUARTILE events from both VAST sources.
     */
    override fun onThirdQuartile() {

        try {

            AdLogger.trackUrl(rewardedAd.bidResponse?.thirdQuarterTracker)

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.THIRD_QUARTILE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.THIRD_QUARTILE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Sends SKIP events only; the reward and its flag are handled in onSkipClick.
     */
    override fun onSkipped() {

        try {

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.SKIP }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.SKIP }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Sends PAUSE events from both VAST sources; onResume sends the matching RESUME events.
     */
    override fun onPause() {

        try {

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.PAUSE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.PAUSE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Resets playerMode to "fullscreen", the value onStart uses when not muted, before sending
     * UNMUTE events.
     */
    override fun onUnmute() {

        try {
            rewardedAd.defaultOffsetB = "fullscreen"
            rewardedAd.videoConfig?.playerMode = rewardedAd.defaultOffsetB

            run {
                val urls = rewardedAd.vastEntry?.linearTrackingEvents
                    ?.filter { it.event == TrackingEventType.UNMUTE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastAd?.linear?.trackingEvents
                    ?.filter { it.event == TrackingEventType.UNMUTE }
                    ?.map { it.url }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastEntry?.vastAd?.inline?.creatives?.filter {
                    it.linear != null
                }?.flatMap {
                    it.linear?.videoClicks?.customClicks ?: emptyList()
                }?.map {
                    it.url
                }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * expiredFlag makes this body run once per ad. It increments the global impression count, sets
     * fsStartedFlag so onEndCardChanged will not send impressions again, and tracks the bid
     * response impression tracker.
     */
    override fun onAdImpression() {

        try {

            if (!rewardedAd.expiredFlag.get()) {

                rewardedAd.expiredFlag.set(true)
                AssetCacheConfig.impressionCount.incrementAndGet()
                rewardedAd.fsStartedFlag.set(true)
                AdLogger.trackUrl(rewardedAd.bidResponse?.impressionTracker)

                run {
                    // A null impression list leaves the run block instead of falling back to an
                    // empty list, but the counter and bid tracker above have already fired by
                    // then.
                    val urls = rewardedAd.vastEntry?.impressions?.map {
                        it.url
                    }?: return@run

                    if (rewardedAd.vastParser?.eventTracker != null) {
                        ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                    }
                }
            }

        } catch (_: Throwable) {}
    }

    /**
     * Tracks the bid response viewability URL, then the entry's viewable URLs and the ActiveView
     * viewable-impression URLs.
     */
    override fun onAdViewabilityGenerated() {

        try {

            AdLogger.trackUrl(rewardedAd.bidResponse?.viewabilityUrl)

            run {
                // viewableUrls is passed as is, possibly null, while the ActiveView list below
                // falls back to an empty list.
                val urls = rewardedAd.vastEntry?.viewableImpression?.viewableUrls

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

            run {
                val urls = rewardedAd.vastEntry?.extensions?.filterIsInstance<ActiveView>()?.mapNotNull {
                    it.viewableImpressionUrl
                }?: emptyList()

                if (rewardedAd.vastParser?.eventTracker != null) {
                    ErrorTracker.sendTrackingUrls(urls, rewardedAd.videoConfig)
                }
            }

        } catch (_: Throwable) {}
    }
}
