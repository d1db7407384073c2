/*
 * Loads, caches and shows one full-screen rewarded ad, either a VAST video or static markup, and
 * reports each outcome to a CrackleRtbRewardedAdListener. A floor-price load first re-reports a
 * still-valid ad. Failing that, it takes the cheapest preloaded bid at or above the floor from
 * AssetCacheConfig.preloadedBids, or else starts a request through loadRewardedAd. Markup handed
 * in directly is routed by whether it contains "<VAST". VAST markup is parsed in the background
 * against a five-second timeout, and cacheAssets then picks the linear creative, media file, icon
 * and tracking data and starts asset downloads. show must follow a successful load: it checks
 * expiry through isAdValid and then, on the main thread, starts either ShowFullScreenVideo with
 * the gathered extras or the static launcher.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import ad.events.AssetDownloader
import ad.events.FullScreenAdLauncher
import ad.events.RewardedAdEventListener
import ad.events.loadRewardedAd
import ad.events.RtbRewardedVideoTracker
import ads.assets.AdErrorCode
import ads.assets.AssetCacheConfig
import app.config.AdConfig
import app.config.AssetCleaner
import cache.AppSearchUtils
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import androidx.datastore.preferences.core.stringPreferencesKey
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import utils.WebViewHelper
import vast.AdContext
import vast.Creative
import vast.Icon
import vast.MediaFile
import vast.ResolvedVastAd
import vast.TrackingEventType
import vast.VastFetcher
import logging.AdLogger
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds one ad's state in mutable fields and atomic flags that are touched from the caller's
 * thread, background tasks and the main thread; loads return early while isAdValid still holds.
 */
class CrackleRtbRewardedAd {
    companion object {
        /** The cached asset's file extension (getAssetExtension), for AssetDownloader. */
        internal fun getFileExtension(ad: CrackleRtbRewardedAd, url: String, assetType: String) =
            ad.getAssetExtension(url, assetType)
    }


    /**
     * Read at each callback, so a listener set after load still gets later callbacks; while it is
     * null, outcomes are dropped without notice.
     */
    internal var listener: CrackleRtbRewardedAdListener? = null

    internal var context: Context? = null
    /**
     * Weak so that a held ad does not keep the showing activity alive; set only when a show passes
     * the validity check.
     */
    internal var activityRef: WeakReference<Activity>? = null
    internal var bidResponse: BidResponse? = null
    internal var adUnitId = ""
    internal var requireConfigParams = false
    internal var coreConfigParams: JsonObject? = null
    /**
     * Set true by a successful static load or at the start of cacheAssets, and cleared when
     * caching throws or a show finds the ad expired; isAdValid pairs it with the expiry window.
     */
    internal val adReady = AtomicBoolean(false)
    /**
     * Lifetime in seconds, 3600 by default; each load replaces it with the bid's expiryTime when
     * present and otherwise keeps the current value.
     */
    private var expirySeconds = 3600
    /**
     * Epoch seconds of the last load; zero means never loaded, or reset after an expired show.
     */
    private var loadedAtSeconds = 0L
    internal val expiredFlag = AtomicBoolean(false)

    internal val loadInProgress = AtomicBoolean(false)

    //Static Ad
    internal var admMarkup = ""
    private var staticAd: FullScreenAdLauncher? = null
    internal var demandPartner = ""
    internal var impressionTracker = ""
    internal var privacyIconShown: Boolean = false

    //Vast Ad
    internal var videoConfig: AdContext? = null
    internal var selectedMediaFile: MediaFile? = null
    internal var vastParser: VastFetcher? = null
    internal var vastAd: Creative? = null
    internal var vastEntry: ResolvedVastAd? = null
    internal var companionAd: Icon? = null
    /**
     * Written here only through localVideoUrl and cleared by deleteCachedFile; whatever it holds,
     * empty included, goes to the player as "localVideoUrl".
     */
    private var local_video_url = ""
    private var local_icon_url = ""
    /**
     * Set true at show time when a local video path exists; exposed through assetDownloadedPassed.
     */
    private val local_video_file = AtomicBoolean(false)
    private var iconStaticResourceUrl =""

    /**
     * Stays -1 until load or show asks WebViewHelper; here it is used only in log reports.
     */
    internal var connectionType = -1

    internal val deviceInfo = (" Manufacturer: ${android.os.Build.MANUFACTURER} Brand: ${android.os.Build.BRAND} Model: ${android.os.Build.MODEL} Device: ${android.os.Build.DEVICE} Product: ${android.os.Build.PRODUCT} " + "OS Version: ${android.os.Build.VERSION.RELEASE} ").trimIndent()
    /**
     * Starts as AdConfig's full config JSON; the preloaded-bid path swaps in the bid's
     * renderingParams, and the value goes to FullScreenAdLauncher and
     * AssetCleaner.setRenderingParams.
     */
    internal var userAgent = AdConfig.getFullConfigJson()

    /**
     * Defaults to true, so show takes the video path unless load(context, adm) saw non-VAST
     * markup.
     */
    internal val isVast = AtomicBoolean(true)

    //Fs Config Params

    private val fs_key = stringPreferencesKey("fs_config")
    /**
     * Copied, with maxRetries, into each AdContext that cacheAssets builds.
     */
    private val unset_code: String = "-2"
    private val maxRetries: Int = 3

    /**
     * The three offsets start as "-1" and are copied into videoConfig during cacheAssets, so a
     * change through the defaultOffset accessors only takes effect if it comes before caching.
     */
    private var default_offset_a = "-1"
    private var default_offset_b = "-1"
    private var default_offset_c = "-1"
    internal val fsStartedFlag = AtomicBoolean(false)
    /**
     * Built in cacheAssets from progress tracking events and keyed by Int; empty until a VAST ad
     * is cached.
     */
    private var prog_events: Map<Int, List<String>> = emptyMap()
    private var tracking_urls: List<vast.Companion> = emptyList()
    /**
     * JSON array of the companion trackers, handed to AssetCleaner just before the video activity
     * starts.
     */
    private var tracking_params = ""
    val isShown = AtomicBoolean(false)
    val isClosed = AtomicBoolean(false)
    val isError = AtomicBoolean(false)
    val isDismissed = AtomicBoolean(false)

    /* The names the ad's trackers and loaders (ad.events) read. */
    internal var defaultOffsetA
        get() = default_offset_a
        set(value) { default_offset_a = value }
    internal var defaultOffsetB
        get() = default_offset_b
        set(value) { default_offset_b = value }
    internal var defaultOffsetC
        get() = default_offset_c
        set(value) { default_offset_c = value }
    internal val trackingUrls get() = tracking_urls
    internal val progressEvents get() = prog_events
    internal val configPrefKey get() = fs_key
    internal var localVideoUrl
        get() = local_video_url
        set(value) { local_video_url = value }
    internal var localIconUrl
        get() = local_icon_url
        set(value) { local_icon_url = value }
    internal val assetDownloadedPassed get() = local_video_file


    /**
     * The no-arg constructor leaves adUnitId empty, so the floor-price load then fails with
     * AD_UNIT_ID_EMPTY, while the markup load never checks the id.
     */
    constructor(adUnitId: String, requireConfigParams: Boolean) {
        this.adUnitId = adUnitId
        this.requireConfigParams = requireConfigParams
    }

    constructor()

    /**
     * Replaces any earlier listener; callbacks already fired are not repeated.
     */
    fun setListener(listener: CrackleRtbRewardedAdListener){
        try {
            this.listener = listener
        }catch (e:Throwable){

        }
    }


    /**
     * Builds the launcher from admMarkup through the stored context, marks the ad ready, stamps
     * the load time and bid expiry, and reports success with the bid price, or 0.0 without a bid.
     * Any throw reports error 1001 with the exception message and logs the markup.
     */
    internal fun loadStaticAd() {
        try {
            staticAd = context?.let {
                FullScreenAdLauncher(
                    it,
                    admMarkup,
                    userAgent,
                    privacyIconShown
                )
            }
            adReady.set(true)
            loadedAtSeconds = System.currentTimeMillis() / 1000
            expirySeconds = bidResponse?.expiryTime ?: expirySeconds
            listener?.onAdLoadSucceeded(AdDataFullScreen(bidResponse?.price ?: 0.0, "USD", coreConfigParams))
        }catch (e:Throwable) {
            listener?.onAdLoadFailed(
                AdError(1001, "${e.message}"),
                coreConfigParams
            )
            AdLogger.report(
                impressionTracker,
                "Sdk Ver: 2.2.29  Time is : " + System.currentTimeMillis() + "\nAdm is \n " + admMarkup +"\nError Is: ${e.message}",
                demandPartner
            )
        }
    }

    /**
     * Parsing runs on a background task racing a 5000 ms scheduled timeout. vastTimeout is the
     * single gate: whichever side first flips it from false to true decides the outcome, so only
     * one side reports a parse result to the listener.
     */
    internal fun loadVastAd() {
        isVast.set(true)
        val vastTimeout = AtomicBoolean(false)
        ThreadManager.runBackgroundTask {

            val timeoutTask = ThreadManager.runScheduledTask(
                {
                    if (vastTimeout.compareAndSet(false, true)) {
                        notifyLoadFailure(AdError(1000, "Vast Parsing Timeout Error"))
                    }
                },
                5000L,
                TimeUnit.MILLISECONDS
            )

            // Stays null unless parsing finishes after the timeout fired and still yields a usable
            // creative; only that path goes on to the preload step below.
            var timedOutEntry: ResolvedVastAd? = null
            try {
                vastParser = VastFetcher()
                val parsedVastList = vastParser!!.parseVast(admMarkup)

                // True when the parse beat the timer, which is then cancelled without interrupting
                // it; false means the timeout failure has already reached the listener.
                val parsedInTime = vastTimeout.compareAndSet(false, true)
                if (parsedInTime) {
                    timeoutTask?.cancel(false)
                }

                if (parsedInTime) {
                    // An empty ad list fails with code 100 and logs the parser's errors.
                    if (parsedVastList.ads.isEmpty()) {
                        notifyLoadFailure(AdError(100, "Vast Parsing Failed Error"))
                        AdLogger.report(
                            impressionTracker,
                            "Sdk Ver: 2.2.29 Vast Parsing Failed Error Issue is ${parsedVastList.errors} ConnectionType: $connectionType Time is : ${System.currentTimeMillis()}Adm is $admMarkup",
                            demandPartner
                        )
                        return@runBackgroundTask
                    }

                    // Only the first resolved ad is used. It passes when it holds a linear
                    // creative whose mediaFiles is present, and cacheAssets then finishes the load
                    // and reports the result.
                    vastEntry = parsedVastList.ads[0]
                    vastAd = selectLinearCreative(vastEntry)

                    if (vastEntry?.vastAd?.inline?.creatives?.isEmpty() != true && vastAd?.linear?.mediaFiles != null) {
                        cacheAssets()
                        return@runBackgroundTask
                    }
                    notifyLoadFailure(AdError(100, "Vast Parsing Failed Error"))
                    AdLogger.report(
                        impressionTracker,
                        "Sdk Ver: 2.2.29 Vast Parsing Failed Error" +
                                "ConnectionType: $connectionType  Time is : ${System.currentTimeMillis()}" +
                                "\nAdm is \n $admMarkup\n",
                        demandPartner
                    )
                    return@runBackgroundTask
                }

                if (parsedInTime) {
                    notifyLoadFailure(AdError(1000, "Vast Parsing Timeout Error"))
                }

                // Parsed after the timeout already fired: keep the bid cached for a later load
                vastEntry = parsedVastList.ads.firstOrNull()
                vastAd = selectLinearCreative(vastEntry)

                // A late but usable entry becomes timedOutEntry; an unusable one is only logged,
                // and nothing is stored.
                if (vastEntry?.vastAd?.inline?.creatives?.isEmpty() != true && vastAd?.linear?.mediaFiles != null) {
                    vastEntry = parsedVastList.ads.firstOrNull()
                    timedOutEntry = vastEntry
                } else {
                    AdLogger.report(
                        impressionTracker,
                        "Sdk Ver: 2.2.29 Vast Parsing Issue After Pub Cb Error Issue is ${parsedVastList.errors} ConnectionType: $connectionType Time is : ${System.currentTimeMillis()} Adm is $admMarkup",
                        demandPartner
                    )
                    return@runBackgroundTask
                }

            } catch (e: Throwable) {
                // A throw before the timer fired cancels it and reports code 100; a throw after
                // the timer fired is only logged, because the listener already has the timeout.
                if (vastTimeout.compareAndSet(false, true)) {
                    timeoutTask?.cancel(false)
                    notifyLoadFailure(AdError(100, "Vast parsing failed."))
                }
                AdLogger.report(
                    impressionTracker,
                    "Sdk Ver: 2.2.29 Vast Parsing Failed Error Time is : ${System.currentTimeMillis()}\nAdm is \n $admMarkup\nError Is: ${e.message}",
                    demandPartner
                )
                return@runBackgroundTask
            }

            try {
                // Reached only after a late, usable parse. The bid goes into the shared preload
                // list together with its resolved ad, so a later floor-price load can take it and
                // skip parsing, since load copies resolvedAd into vastEntry.
                bidResponse?.let {
                    AssetCacheConfig.preloadedBids.add(
                        AppSearchUtils(
                            it,
                            timedOutEntry
                        )
                    )
                }
            } catch (_: Throwable) {}
        }
    }

    // -------------------- AD LIFECYCLE --------------------

    private fun notifyInitFailed() {
        listener?.onAdLoadFailed(
            AdError(-1, "SDK is not initialized"),
            coreConfigParams
        )
    }

    /**
     * Uses the predefined AD_UNIT_ID_EMPTY error rather than a numbered AdError.
     */
    private fun notifyAdUnitIdEmpty() {
        listener?.onAdLoadFailed(
            AdErrorCode.AD_UNIT_ID_EMPTY,
            coreConfigParams
        )
    }

    /**
     * Reports code 900 to the listener, then logs the full stack trace, joined by newlines, with
     * the localized message.
     */
    private fun notifyException(exception: Throwable) {
        notifyLoadFailure(AdError(900, "Undefined Error"))
        val trace = exception.stackTrace.joinToString("\n")
        AdLogger.report(
            impressionTracker,
            "Sdk Ver: 2.2.29 Request Generation Error" +
                    " Time is : ${System.currentTimeMillis()}" +
                    " stackTrace is $trace  and message is ${exception.localizedMessage}",
            demandPartner
        )
    }

    /**
     * Steps run in this order: a still-valid ad is re-reported at once, then SDK initialisation
     * and the ad unit id are checked, then the preload list is tried, and only then is a request
     * started.
     */
    fun load(context: Context, floorPrice: Double, publisherDeadlineMs: Long) {
        try {
            if (isAdValid()) {
                notifyLoadSuccess()
                return
            }
            if (!CrackleRtbSdk.initialized.get()) { notifyInitFailed(); return }
            if (adUnitId.isEmpty()) { notifyAdUnitIdEmpty(); return }
            this.context = context
            connectionType = WebViewHelper.getConnectionType(context)

            // Picks the cheapest bid that still meets the floor. With prices 1.0, 2.5 and 3.0 and
            // a floor of 2.0, the filter keeps 2.5 and 3.0 and minBy returns 2.5. A bid with no
            // price counts as 0.0 against the floor and as Double.MAX_VALUE for the minimum.
            val preloadedBid = AssetCacheConfig.preloadedBids
                .filter { (it.bidResponse?.price ?: 0.0) >= floorPrice }
                .minByOrNull { it.bidResponse?.price ?: Double.MAX_VALUE }

            if (null != preloadedBid) {
                // Removed from the shared list before use, so a later load does not pick the same
                // bid again.
                AssetCacheConfig.preloadedBids.remove(preloadedBid)
                bidResponse = preloadedBid.bidResponse
                coreConfigParams = bidResponse?.coreConfigParams
                // The bid's renderingParams, as a string, replaces userAgent; without them
                // FULL_SCREEN_CONFIG_JSON is used.
                userAgent = bidResponse?.renderingParams?.toString() ?: AdConfig.FULL_SCREEN_CONFIG_JSON
                isVast.set(true)
                admMarkup = bidResponse?.adm ?: ""
                // Turns AdLogger logging on only when the bid's logEnabled equals 1, and off
                // otherwise.
                AdLogger.logEnabled.set(bidResponse?.logEnabled == 1)
                demandPartner = bidResponse?.demandPartner ?: ""
                impressionTracker = AssetCacheConfig.extractImpressionId(bidResponse?.impressionTracker ?: "")
                // The pre-resolved ad skips parsing; cacheAssets rebuilds everything else from it
                // and reports the result.
                vastEntry = preloadedBid.resolvedAd
                privacyIconShown = bidResponse?.privacyIconDisplay ?: false
                cacheAssets()
                return
            }

            val scope = ThreadManager.sdkIOScope
            // The request runs in loadRewardedAd on the IO scope, and this method returns without
            // waiting for it.
            scope.launch { loadRewardedAd(context, this@CrackleRtbRewardedAd, floorPrice) }
        } catch (exception: Throwable) {
            notifyException(exception)
        }
    }

    private fun notifyLoadFailure(error: AdError) {
        listener?.onAdLoadFailed(error, coreConfigParams)
    }

    private fun notifyLoadSuccess() {
        listener?.onAdLoadSucceeded(
            AdDataFullScreen(bidResponse?.price ?: 0.0, "USD", coreConfigParams)
        )
    }

    /**
     * Loads from markup the caller supplies; unlike the floor-price load, it skips the SDK and ad
     * unit checks and the preload list.
     */
    fun load(context: Context, adm: String) {
        try {
            if (isAdValid()) {
                // A still-valid ad is reported again with its bid price.
                listener?.onAdLoadSucceeded(AdDataFullScreen(bidResponse?.price ?: 0.0, "USD", coreConfigParams))
                return
            }
            this.context = context
            admMarkup = adm
            // A case-sensitive substring test: markup that contains "<VAST" anywhere takes the
            // video path, and everything else, lowercase "<vast" included, is treated as static.
            val isVastAdm = adm.contains("<VAST")
            if (isVastAdm) {
                loadVastAd()
            } else {
                isVast.set(false)
                loadStaticAd()
            }
        } catch (_: Throwable) {
            notifyLoadFailure(AdError(900, "Undefined Error"))
        }
    }

    // File extension for a cached asset, from its URL or else from its asset type
    fun getAssetExtension(url: String, assetType: String): String {
        return try {
            // URL checks run first and in order, so "clip.webm?alt=x.mp4" yields "webm"; ".3gp"
            // and ".3gpp" both give "3gp", and ".jpeg" gives "jpg". Only when no known suffix
            // appears anywhere in the URL does assetType decide: "video" gives "mp4", "icon" or
            // "endCard" give "png", and anything else gives "dat".
            when {
                url.contains(".webm") -> "webm"
                url.contains(".mp4") -> "mp4"
                url.contains(".3gp") || url.contains(".3gpp") -> "3gp"
                url.contains(".jpg") || url.contains(".jpeg") -> "jpg"
                url.contains(".png") -> "png"
                url.contains(".gif") -> "gif"
                url.contains(".svg") -> "svg"
                assetType == "video" -> "mp4"
                assetType == "icon" || assetType == "endCard" -> "png"
                else -> "dat"
            }
        } catch (_: Throwable) {
            "dat"
        }
    }

    /**
     * Turns vastEntry into the state show needs and reports one load result. adReady is set first,
     * so it is already true while caching runs; on any throw it goes back to false and
     * ASSET_CACHE_FAILED is reported. Downloads are launched on the IO scope and not awaited, so
     * success can be reported before any local file exists.
     */
    private fun cacheAssets() {
        var mediaUrls =""
        try {
            adReady.set(true)
            if (vastParser == null) vastParser = VastFetcher()
            // A fresh AdContext for each load, so values from an earlier ad don't carry over.
            videoConfig = AdContext().apply {
                unsetErrorCode = unset_code
                retryLimit = maxRetries
            }

            videoConfig?.apply {
                offsetA = default_offset_a
                offsetB = default_offset_b
                offsetC = default_offset_c
            }
            loadedAtSeconds = System.currentTimeMillis() / 1000
            val resolvedExpiry = bidResponse?.expiryTime
            expirySeconds = resolvedExpiry ?: expirySeconds

            // Re-derived here because the preloaded path arrives with only vastEntry set.
            vastAd = selectLinearCreative(vastEntry)

            val selectedVastEntry = vastEntry

            // Companion groups feed the tracker list below; from the icon candidates, the first
            // icon of the first candidate's linear part becomes companionAd.
            val companionAdsGroups = selectedVastEntry?.companionsWithResource
            val iconCandidates = selectedVastEntry?.iconsWithResource

            // Extract companion related data
            companionAd = iconCandidates?.firstOrNull()?.linear?.icons?.firstOrNull()

            // Extract media files from selected vast ad and apply preference sorting and select best media file
            val extractedMediaFiles = vastAd?.linear?.mediaFiles?.mediaFiles

            // Maps each MIME type to its position in VIDEO_MIME_TYPES, so a lower index marks a
            // preferred type.
            val mimeTypeOrder = AdConfig.VIDEO_MIME_TYPES.withIndex().associate { it.value to it.index }

            // Sorts by preferred type, then by higher bitrate: two files of the same listed type
            // at 800 and 1200 order as 1200, then 800. A file whose type is null or not listed
            // sorts after every listed one. The first file is kept; an empty or missing list
            // leaves the selection null.
            selectedMediaFile = extractedMediaFiles?.sortedWith(
                compareBy<MediaFile>(
                    { media -> media.type?.let { mimeTypeOrder[it] } ?: Int.MAX_VALUE },
                    { media -> -(media.bitrate ?: 0) }
                )
            )?.firstOrNull()

            if (selectedMediaFile?.url != ""){
                // A download starts only when the type is in VIDEO_MIME_TYPES_BASIC and the device
                // runs an API level above Q; otherwise no download starts and localVideoUrl stays
                // as it was.
                val basicMediaType = AdConfig.VIDEO_MIME_TYPES_BASIC
                if (basicMediaType.contains(selectedMediaFile?.type ?: "")){
                    val mediaUrl = selectedMediaFile?.url ?: ""
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                        ThreadManager.sdkIOScope.launch {
                            AssetDownloader(mediaUrl, "video", this@CrackleRtbRewardedAd).download()
                        }
                    }
                }
            }

            // The icon source is the icon's own static resource when it is non-empty, else the
            // first fallback image in its click data, else empty, which skips the download below.
            iconStaticResourceUrl = companionAd?.staticResource?.url?.takeIf { it.isNotEmpty() } ?: companionAd?.iconClicks?.iconClickFallbackImages?.firstOrNull()?.staticResource?.url ?: ""

            val iconUrl = iconStaticResourceUrl
            if (iconUrl != ""){
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    ThreadManager.sdkIOScope.launch {
                        AssetDownloader(iconUrl, "icon", this@CrackleRtbRewardedAd).download()
                    }
                }
            }

            // The entries of companionsDummy, joined with commas, become the AdContext's
            // companionTrackers.
            val dummyTrackerUrls = vastAd?.companionsDummy?.joinToString(",") { it }
            mediaUrls = "$dummyTrackerUrls"

            videoConfig?.apply {
                companionTrackers = mediaUrls
                mediaUrl = selectedMediaFile?.url ?: ""
            }

            // Duration in seconds from the linear creative; a null or non-positive result falls
            // back to 30.
            val videoDuration = vastAd?.linear?.duration?.let { AssetCacheConfig.parseTimeToSeconds(it) }
                ?.takeIf { it > 0 } ?: 30

            // Progress events come from both the resolved entry's tracking list and the
            // creative's, and buildProgressEventMap merges them with the duration.
            val progressEventsFromVastEntry =selectedVastEntry?.linearTrackingEvents?.filter {  it.event == TrackingEventType.PROGRESS  } ?: emptyList()
            val progressEventsFromVastAd = vastAd?.linear?.trackingEvents?.filter { it.event == TrackingEventType.PROGRESS } ?: emptyList()

            prog_events = AssetCacheConfig.buildProgressEventMap(progressEventsFromVastEntry, progressEventsFromVastAd, videoDuration)

            // Companions from every group, flattened into one list; a group with no companions
            // adds nothing.
            val allCompanionTrackers = companionAdsGroups?.flatMap { it.companionAds?.companions ?: emptyList() } ?: emptyList()

            tracking_urls = allCompanionTrackers
            tracking_params = AssetCacheConfig.toJsonArray(allCompanionTrackers)

            // Successfully loaded
            listener?.onAdLoadSucceeded(
                AdDataFullScreen(bidResponse?.price ?: 0.0, "USD", coreConfigParams)
            )
        } catch (e: Throwable) {
            adReady.set(false)
            listener?.onAdLoadFailed(AdErrorCode.ASSET_CACHE_FAILED, coreConfigParams)
            val trace = e.stackTrace.joinToString("\n")
            AdLogger.report(impressionTracker, "Sdk Ver: 2.2.29 Video Cache Error Time is : ${System.currentTimeMillis()} stackTrace is $trace  and message is ${e.localizedMessage}", demandPartner)
        }
    }

    /**
     * Refreshes connectionType from the stored context, or -1 if load never set one, then
     * dispatches by isVast; a throw sends "Unknown Error" to onAdFailedToDisplay.
     */
    fun show(activity: Activity) {
        try {
            connectionType = context?.let { WebViewHelper.getConnectionType(it) } ?: -1
            if (isVast.get()){
                showVideoAd(activity)
            }
            else{
                showStaticAd(activity)
            }
        } catch (e: Throwable) {
            listener?.onAdFailedToDisplay("Unknown Error")
            AdLogger.report(impressionTracker, "Sdk Ver: 2.2.29 Unknown Error Time is : ${System.currentTimeMillis()}    ${e.message}" + "\nAdm is \n $admMarkup" + "\n", demandPartner)
        }
    }

    fun deleteCachedFile(assetType: String) {
        try {
            val filePath = when (assetType) {
                "video" -> local_video_url
                "icon" -> local_icon_url
                else -> return
            }
            if (filePath.startsWith("file://")) {
                val file = File(filePath.removePrefix("file://"))
                if (file.exists()) file.delete()
            }
            if (assetType == "video") local_video_url =""
            else if (assetType == "icon") local_icon_url =""
        } catch (_: Throwable) {
        }
    }

    /**
     * A valid ad is launched on the main thread. An expired one is reset, with adReady false and
     * loadedAtSeconds 0, so it stays invalid until reloaded, and "Ad Expired Error" is reported.
     */
    fun showVideoAd(activity: Activity) {
        try {
            if (isAdValid()){
                activityRef = WeakReference(activity)
                ThreadManager.runOnMainThread {
                    startVideoActivity(activity)
                }
            }

            else{
                adReady.set(false)
                loadedAtSeconds = 0
                listener?.onAdFailedToDisplay("Ad Expired Error")
                AdLogger.report(impressionTracker, "Sdk Ver: 2.2.29 Ad Expired Error Time is : ${System.currentTimeMillis()}", demandPartner)
            }
        } catch (e: Throwable) {
            listener?.onAdFailedToDisplay(e.message ?: "")
            AdLogger.report(impressionTracker,
                "Sdk Ver: 2.2.29 FS Video Start Error Time is : ${System.currentTimeMillis()}" +
                        "\nAdm is \n $admMarkup" + "\nError Is: ${e.message}" ,
                demandPartner)
        }
    }

    /**
     * Reads only the ready flag; unlike isAdValid it ignores expiry, so it can return true for an
     * ad that show would reject.
     */
    fun isReady(): Boolean{
        return adReady.get()
    }

    fun isAdValid(): Boolean{
        try {
            // Valid while the ad is ready and the elapsed seconds stay below expirySeconds. Loaded
            // at 1000 with an expiry of 3600, it is valid at 4599 (3599 elapsed) and invalid from
            // 4600 on.
            return if( adReady.get() && (System.currentTimeMillis() / 1000) - loadedAtSeconds < expirySeconds)
                true

            else
                false
        }
        catch (e:Throwable){
            return false
        }
    }

    /**
     * Displays the static ad.
     *
     * @param activity The activity context for displaying the ad.
     */
    fun showStaticAd(activity: Activity) {
        try {
            if (isAdValid()) {
                activityRef = WeakReference(activity)
                ThreadManager.runOnMainThread {
                    startStaticActivity(activity)
                }
            } else {
                adReady.set(false)
                loadedAtSeconds = 0
                listener?.onAdFailedToDisplay("Ad Expired Error")
                AdLogger.report(
                    impressionTracker,
                    "Sdk Ver: 2.2.29 Ad Expired Error Time is : ${System.currentTimeMillis()}",
                    demandPartner
                )
            }
        } catch (e: Throwable) {
            // A throw here is logged only; no display failure is sent to the listener.
            val trace = e.stackTrace.joinToString("\n")
            AdLogger.report(
                impressionTracker,
                "Sdk Ver: 2.2.29 FS Static Start Error Time is : ${System.currentTimeMillis()} Trace is $trace and message is ${e.message}",
                demandPartner
            )
        }
    }

    /**
     * Returns early when no launcher was built; otherwise it binds a RewardedAdEventListener for
     * this ad before show, so display events route back through this object.
     */
    private fun startStaticActivity(activity: Activity) {
        try {
            val launcher = staticAd ?: return
            launcher.listener = RewardedAdEventListener(this@CrackleRtbRewardedAd)
            launcher.show(activity)
        } catch (e: Throwable) {
            val trace = e.stackTrace.joinToString("\n")
            AdLogger.report(impressionTracker, "Sdk Ver: 2.2.29 FS Static Act Creation Error Time is : ${System.currentTimeMillis()} Trace is $trace, and message is ${e.message}", demandPartner)
        }
    }

    private fun startVideoActivity(activity: Activity) {
        try {
            // The skip offset comes from parseOffsetOrDefault using the duration (30 when absent)
            // and a default of 30.
            val durationSeconds  = vastAd?.linear?.duration?.let {  AssetCacheConfig.parseTimeToSeconds(it) } ?: 30
            val rawSkipOffset = vastAd?.linear?.skipOffset
            val resolvedSkipOffset = AssetCacheConfig.parseOffsetOrDefault(durationSeconds, 30, rawSkipOffset)

            val vastClickUrl = vastEntry?.resolveClickThroughUrl() ?: ""
            val iconClickThroughUrl = companionAd?.iconClicks?.iconClickThrough ?: ""

            // The three verification lists are built separately: vendors and parameters have one
            // entry per verification, while JS resources are flattened, so their lengths can
            // differ.
            val vendorKeys = (vastEntry?.verifications ?: emptyList()).map { v -> v.vendor }
            val jsVendorList = (vastEntry?.verifications ?: emptyList()).flatMap { v -> v.javaScriptResources }.map { jr -> jr.url }
            val vendorParams = (vastEntry?.verifications ?: emptyList()).map { v -> v.verificationParameters }

            val intent = Intent(activity, ShowFullScreenVideo::class.java).apply {
                putExtra("ORIENTATION", activity.baseContext.resources.configuration.orientation)
                putExtra("videoUrl", selectedMediaFile?.url ?: "")
                putExtra("videoType", selectedMediaFile?.type ?: "")
                putExtra("offsetTime", resolvedSkipOffset)
                putExtra("clickUrl", vastClickUrl)
                putExtra("iconStaticResourceUrl", iconStaticResourceUrl)
                putExtra("iconClickUrl", iconClickThroughUrl)
                putStringArrayListExtra("vendorList", java.util.ArrayList(vendorKeys))
                putStringArrayListExtra("jsResourceList", java.util.ArrayList(jsVendorList))
                putStringArrayListExtra("paramsList", java.util.ArrayList(vendorParams))
                putExtra("localVideoUrl", local_video_url)
                putExtra("localIconUrl", local_icon_url)

            }

            // Marks that a local file path was handed to the player.
            if (local_video_url != ""){
                local_video_file.set(true)
            }

            // The static callback and the AssetCleaner parameters are set before startActivity, so
            // they are in place when the activity starts; a later show overwrites them.
            ShowFullScreenVideo.callback = RtbRewardedVideoTracker(this@CrackleRtbRewardedAd)
            AssetCleaner.setTrackingParams(tracking_params)
            AssetCleaner.setRenderingParams(
                userAgent,
                companionAd?.width,
                companionAd?.height,
                companionAd?.xPosition,
                companionAd?.yPosition
            )

            activity.startActivity(intent)

        } catch (e: Throwable) {
            val trace = e.stackTrace.joinToString("\n")
            AdLogger.report(impressionTracker, "Sdk Ver: 2.2.29 FS Video Act Creation Error Time is : ${System.currentTimeMillis()} stackTrace is $trace  and message is ${e.localizedMessage}", demandPartner)
        }
    }

    /**
     * Returns the first creative that has a linear part, or null when the entry, its inline block
     * or its creatives are missing or none of them is linear.
     */
    private fun selectLinearCreative(entry: ResolvedVastAd?): Creative? {
        return entry?.vastAd?.inline?.creatives?.firstOrNull { it.linear != null }
    }
}
