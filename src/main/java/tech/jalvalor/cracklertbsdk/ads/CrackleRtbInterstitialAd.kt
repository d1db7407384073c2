/*
 * Loads and shows one full-screen interstitial ad, either a VAST video or an HTML creative, and
 * keeps its state for the listener and the ad.events helpers. The floor-price load takes a cached
 * bid or starts a FetchBidResponseJob. The markup load either parses VAST on a background thread
 * under a 5-second timeout or builds a static launcher. cacheAssets picks the creative, media file
 * and icon, starts downloads, builds progress trackers and reports success; isAdValid then checks
 * readiness against the expiry window. show routes to showVideo or showStatic, which hand off on
 * the main thread to ShowFullScreenVideo or FullScreenAdLauncher.
 */
package tech.jalvalor.cracklertbsdk.ads

import vast.TrackingEventType
import vast.VastFetcher
import vast.MediaFile
import vast.Icon
import vast.Creative
import vast.ResolvedVastAd
import vast.AdContext
import app.config.AdConfig
import app.config.AssetCleaner
import androidx.datastore.preferences.core.stringPreferencesKey
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import ad.events.FullScreenAdLauncher
import ad.events.OrderLookupFunction
import ad.events.OrderValueSelector
import ad.events.PairFormatter
import ad.events.AssetDownloadTask
import ad.events.FetchBidResponseJob
import ad.events.InterstitialAdEventListener
import ad.events.VastEventForwarder
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import ads.assets.AdErrorCode
import ads.assets.AssetCacheConfig
import cache.AppSearchUtils
import util.NetworkUtils
import logging.AdLogger

/**
 * Ad class for Full-Screen Ads.
 */
class CrackleRtbInterstitialAd() {

    /**
     * Impression id taken from the bid's impression tracker; passed as the first argument of each
     * AdLogger.log call here.
     */
    var impressionUrl: String = ""
    /**
     * Must be non-empty for the floor-price load, which reports EMPTY_AD_UNIT_ID otherwise; set
     * through the two-argument constructor.
     */
    var adUnitId: String = ""
    var requireConfigParams: Boolean = false

    /**
     * Built anew by each cacheAssets call from the icon layout fields, then given the ad
     * parameters and media URL; defaultAsset returns this same object.
     */
    var adContext: AdContext? = null
    var resolvedAd: ResolvedVastAd? = null // VAST Data is stored here after parsing
    var currentCreative: Creative? = null  // VAST Data is stored here after parsing
    var currentMediaFile: MediaFile? = null  // VAST Data is stored here after parsing

    /**
     * Created lazily by cacheAssets and replaced with a new instance by each startVastParsing run.
     */
    var vastFetcher: VastFetcher? = null // VAST fetcher

    // Common vars for any Ad
    var bidResponse: BidResponse? = null
    /**
     * Raw ad markup, VAST XML or HTML; the markup load sets it directly and the floor-price load
     * copies it from the chosen bid.
     */
    var adm: String = ""
    var configParams: JsonObject? = null
    var demandPartner: String = ""
    /**
     * Starts true and is cleared only by the markup load for markup without "<VAST"; show uses it
     * to choose showVideo or showStatic.
     */
    val isVastAd: AtomicBoolean = AtomicBoolean(true)  // denotes VAST or HTML

    // Rendering config
    var fullConfigJson: String = AdConfig.getFullConfigJson()

    // Sdk Preferences
    val fsConfigPrefs = stringPreferencesKey("fs_config")

    // Device info for logging
    val deviceInfo =
        " Manufacturer: ${Build.MANUFACTURER} Brand: ${Build.BRAND} Model: ${Build.MODEL} Device: ${Build.DEVICE} Product: ${Build.PRODUCT} OS Version: ${Build.VERSION.RELEASE} ".trimIndent()

    // Variables to control the State of creative
    val adReady: AtomicBoolean = AtomicBoolean(false)
    /**
     * Nullable, so every callback here is skipped until setListener is called.
     */
    internal var listener: CrackleRtbInterstitialAdListener? = null
    var privacyIconDisplay: Boolean = false
    /**
     * Epoch seconds when the ad became ready; reset to 0 when a show finds the ad expired.
     */
    var loadTimeSeconds: Long = 0
    /**
     * Seconds an ad stays valid after loadTimeSeconds; replaced by the bid's expiryTime whenever a
     * bid carries one.
     */
    var expiryTime : Int = 3600 //60*60

    val adLoaded = AtomicBoolean(false)
    val adRendering = AtomicBoolean(false)

    // Icon layout values
    val horizontalAlign: String = "-2"
    /**
     * Copied into each new AdContext by cacheAssets; the "-1" and "-2" strings are passed on as
     * they stand.
     */
    val iconPosition: Int = 3
    var iconWidth: String = "-1"
    var iconHeight: String = "-1"
    var iconPadding: String = "-1"
    var localVideoUrl: String = ""
    var localIconUrl: String = ""
    /**
     * Chosen in cacheAssets: the icon's static resource URL, else the first fallback image's URL,
     * else empty.
     */
    var iconStaticUrl: String = ""
    var currentIcon: Icon? = null
    val displayFired = AtomicBoolean(false)
    /**
     * Filled by cacheAssets from the ad-level and creative-level PROGRESS trackers; pendingEvents
     * returns this same map.
     */
    var trackingMap: Map<Int, List<String>> = emptyMap()
    var renderedTimeUrl: String = ""
    /**
     * Tracking URLs flattened from every companion creative; cacheAssets also serializes them into
     * renderedTimeUrl.
     */
    var bidCandidates: List<vast.Companion> = emptyList()
    val isPreloaded = AtomicBoolean(false)
    val isExpired = AtomicBoolean(false)
    val isCached = AtomicBoolean(false)
    val localAssetsReady = AtomicBoolean(false)

    /* Show-time state the ad's event listeners (ad.events) keep on it. */
    val isShowing = AtomicBoolean(false)
    val clickTracked = AtomicBoolean(false)
    val clickRecorded = AtomicBoolean(false)
    val impressionTracked = AtomicBoolean(false)
    val impressionRecorded = AtomicBoolean(false)
    val companionClickFired = AtomicBoolean(false)
    val companionViewFired = AtomicBoolean(false)
    val impressionUrlsFired = AtomicBoolean(false)
    /**
     * These getters return existing objects: isDisplayed is displayFired and both asset getters
     * are localAssetsReady, so setting the flag under any name sets it under all.
     */
    val isDisplayed: AtomicBoolean get() = displayFired
    val assetDownloaded: AtomicBoolean get() = localAssetsReady
    val assetDownloadedPassed: AtomicBoolean get() = localAssetsReady

    /** The end-card companions, by position. */
    val companions: List<vast.Companion> get() = bidCandidates
    val defaultAsset: AdContext? get() = adContext

    /** Progress trackers by second, each removed once sent. */
    val pendingEvents: Map<Int, List<String>> get() = trackingMap

    /**
     * Stays -1 until load or show reads the network type from a stored context.
     */
    var connectionType = -1
    /**
     * Stored by both loads; show reads the connection type from it, and startStaticAd builds a
     * launcher only when it is set.
     */
    var context: Context? = null
    /**
     * Weak, so holding this ad does not keep the shown activity from being collected.
     */
    var activityRef: WeakReference<Activity>? = null
    /**
     * Built only for HTML ads, by startStaticAd.
     */
    var launcher: FullScreenAdLauncher? = null

    /**
     * The no-argument constructor leaves adUnitId empty, which the floor-price load rejects, so
     * that load needs this constructor.
     */
    constructor(adUnitId: String, requireConfigParams: Boolean) : this() {
        this.adUnitId = adUnitId
        this.requireConfigParams = requireConfigParams
    }

    /**
     * Specify a listener to receive ad notifications.
     *
     * @param listener The listener to receive ad notifications.
     */
    fun setListener(listener: CrackleRtbInterstitialAdListener) {
        try {
            this.listener = listener
        } catch (_: Throwable) {
        }
    }

    /**
     * Loads a full-screen ad, using the cheapest cached bid whose price reaches [floorPrice]
     * and requesting a new one when none is cached.
     */
    fun load(context: Context, floorPrice: Double, publisherDeadlineMs: Long) {
        try {
            // A ready ad still inside its expiry window is reported as loaded again at its own
            // price, without comparing it to floorPrice.
            if (isAdValid()) {
                listener?.onAdLoadSucceeded(
                    AdDataFullScreen(
                        bidResponse?.price ?: 0.0, "USD", configParams
                    )
                )
                return
            }

            if (!CrackleRtbSdk.isInitialized.get()) {
                listener?.onAdLoadFailed(AdError(-1, "SDK is not initialized"), configParams)
                return
            }

            if (adUnitId.isEmpty()) {
                listener?.onAdLoadFailed(AdErrorCode.EMPTY_AD_UNIT_ID, configParams)
                return
            }

            this.context = context
            connectionType = NetworkUtils.getConnectionType(context)

            // Bids with no price count as 0.0, so they pass only a floor of 0 or less. Example:
            // floor 1.0 with cached prices 0.5, 1.2 and 2.0 keeps 1.2 and 2.0, and minByOrNull
            // picks 1.2.
            val availableAds: List<AppSearchUtils> = AssetCacheConfig.cachedBids
                .filter { (it.bidResponse?.price ?: 0.0) >= floorPrice }

            val selectedAd = availableAds.minByOrNull { it.bidResponse?.price ?: Double.MAX_VALUE }
            selectedAd?.let {
                // The chosen bid is taken out of the shared cache so a later load cannot pick it
                // again.
                AssetCacheConfig.cachedBids.remove(it)
                this.bidResponse = it.bidResponse
                configParams = it.bidResponse?.coreConfigParams
                // The bid's rendering params, when present, replace the default full-screen config
                // JSON.
                fullConfigJson = bidResponse?.renderingParams?.toString()
                    ?: AdConfig.FULL_SCREEN_CONFIG_JSON
                isVastAd.set(true)
                adm = bidResponse?.adm ?: ""
                // Logging is switched on globally only when the bid's logEnabled converts to 1,
                // and switched off otherwise.
                AdLogger.logEnabled.set(bidResponse?.logEnabled?.toInt() == 1)
                demandPartner = bidResponse?.demandPartner ?: ""
                impressionUrl = AssetCacheConfig.extractImpressionId(bidResponse?.impressionTracker ?: "")
                resolvedAd = it.resolvedAd
                privacyIconDisplay = bidResponse?.privacyIconDisplay ?: false
                // A cached bid already holds a parsed ad, so VAST parsing is skipped and
                // cacheAssets reports success or failure.
                cacheAssets()
                return
            }

            // No cached bid reached the floor: the job fetches a new bid on the IO scope and
            // reports later, while load returns at once.
            ThreadManager.sdkIOScope.launch { FetchBidResponseJob(context, this@CrackleRtbInterstitialAd, floorPrice).fetch() }

        } catch (error: Throwable) {
            // Any exception becomes error 900 for the listener, plus a log line with the stack
            // trace.
            listener?.onAdLoadFailed(AdError(900, "Undefined Error"), configParams)
            val stackTraceString = error.stackTrace.joinToString("\n")
            AdLogger.log(
                impressionUrl,
                "Sdk Ver: 2.2.29 Request Generation Error" + " Time is : ${System.currentTimeMillis()} stackTrace is $stackTraceString  and message is ${error.localizedMessage}",
                demandPartner
            )
        }
    }

    fun load(context: Context, adm: String) {
        try {
            // A still-valid ad is reported again with its bid price.
            if (isAdValid()) {
                listener?.onAdLoadSucceeded(
                    AdDataFullScreen(
                        bidResponse?.price ?: 0.0, "USD", configParams
                    )
                )
                return
            }

            this.context = context
            this.adm = adm
            // The check is case-sensitive; markup containing "<VAST" is parsed asynchronously and
            // anything else is treated as HTML.
            if (adm.contains("<VAST")) {
                startVastParsing()
            } else {
                isVastAd.set(false)
                startStaticAd()
            }
        } catch (error: Throwable) {
            listener?.onAdLoadFailed(AdError(900, "Undefined Error"), configParams)
        }
    }

    fun cacheAssets() {
        try {
            // Marked ready before the work below; the catch block sets it back to false if any
            // step throws.
            adReady.set(true)
            //  Initializing variables and objects required for initialization of FS Ad
            if (vastFetcher == null) {
                vastFetcher = VastFetcher()
            }
            // A new AdContext on each call, seeded with the icon layout fields.
            adContext = AdContext().also {
                it.horizontalAlign = horizontalAlign
                it.iconPosition = iconPosition
            }.also { it.iconWidth = iconWidth }.also { it.iconHeight = iconHeight }.also { it.iconPadding = iconPadding }

            // Start of the expiry window in epoch seconds, later compared by isAdValid.
            this.loadTimeSeconds = System.currentTimeMillis() / 1000
            expiryTime = bidResponse?.expiryTime ?: expiryTime

            // The first creative that has a linear part is the one played.
            currentCreative = resolvedAd?.vastAd?.inline?.creatives?.let { creatives ->
                creatives.firstOrNull { it.linear != null }
            }

            // The icon is the first icon of the first entry in resolvedAd.linearCreatives, or null
            // when any step along that chain is missing.
            currentIcon = resolvedAd?.linearCreatives?.let { creatives ->
                val creative = creatives.firstOrNull()
                val linear = creative?.linear
                val iconList = linear?.icons
                iconList?.firstOrNull()
            }

            // Media files are ranked by the position of their type in the preferred type list
            currentMediaFile = currentCreative?.linear?.mediaFiles?.files?.let { mediaFiles ->
                val prioritizedTypes = AdConfig.VIDEO_MIME_TYPES.withIndex().associate { it.value.toString() to it.index }
                mediaFiles.sortedWith(
                    compareBy<MediaFile>(OrderLookupFunction(prioritizedTypes), OrderValueSelector.INSTANCE)
                ).firstOrNull()
            }

            // The video is downloaded only when its URL is non-empty, its type is in
            // VIDEO_MIME_TYPES_BASIC and the device runs an API level above Q (29).
            if (currentMediaFile?.url != "" && (currentMediaFile?.type ?: "") in AdConfig.VIDEO_MIME_TYPES_BASIC) {
                val url = currentMediaFile?.url ?: ""
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                    ThreadManager.sdkIOScope.launch(
                        block = AssetDownloadTask(url, "video", this@CrackleRtbInterstitialAd, null)
                    )
            }
            iconStaticUrl =
                currentIcon?.staticResource?.url?.takeIf { it.isNotEmpty() } ?: currentIcon?.iconClicks?.fallbackImages?.firstOrNull()
                    ?.staticResource?.url ?: ""
            // The icon download follows the same API-level rule as the video download.
            if (iconStaticUrl != "") {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) ThreadManager.sdkIOScope.launch(
                    block = AssetDownloadTask(iconStaticUrl, "icon", this@CrackleRtbInterstitialAd, null)
                )
            }

            // Creative parameters are joined with commas, each pair rendered by PairFormatter.
            val adParameters =
                currentCreative?.parameters?.joinToString(
                    ",",
                    transform = PairFormatter.INSTANCE
                )
            // With no parameters, the list is null and an empty string is used.
            adContext?.adParameters = adParameters ?: ""

            adContext?.mediaUrl = currentMediaFile?.url ?: ""
            val durationRaw = currentCreative?.linear?.duration
            val duration = durationRaw?.let { AssetCacheConfig.parseTimeToSeconds(it) }

            // Only PROGRESS trackers are kept, from both the ad level and the linear creative.
            val impressions =
                resolvedAd?.trackingEvents?.filter { it.event == TrackingEventType.PROGRESS } ?: emptyList()

            val creativeTracking =
                currentCreative?.linear?.trackingEvents?.filter { it.event == TrackingEventType.PROGRESS }
                    ?: emptyList()

            // The tracker map is built for the parsed duration, or for 15 seconds when there is no
            // duration or it parses to zero or less.
            trackingMap = AssetCacheConfig.buildProgressEventMap(
                impressions,
                creativeTracking,
                duration?.takeIf { it > 0 } ?: 15)

            bidCandidates = resolvedAd?.companionCreatives?.flatMap { creative ->
                creative.companionAds?.trackingUrls ?: emptyList()
            } ?: emptyList()
            // Kept as JSON and handed to AssetCleaner when the video is shown.
            renderedTimeUrl = AssetCacheConfig.toJsonArray(bidCandidates)

            // Success is reported once the downloads have been launched, before they finish.
            listener?.onAdLoadSucceeded(
                AdDataFullScreen(
                    bidResponse?.price ?: 0.0, "USD", configParams
                )
            )
        } catch (error: Throwable) {
            // Clearing readiness keeps isReady and isAdValid false after a failed cache.
            adReady.set(false)
            listener?.onAdLoadFailed(AdErrorCode.LOAD_FAILED, configParams)
            val stackTraceString = error.stackTrace.joinToString("\n")
            AdLogger.log(
                impressionUrl,
                "Sdk Ver: 2.2.29 Video Cache Error" + " Time is : ${System.currentTimeMillis()} stackTrace is $stackTraceString" + "  and message is ${error.localizedMessage}",
                demandPartner
            )
        }
    }

    /**
     * Shows the loaded ad on [activity]. An expired ad is reported through the listener.
     */
    fun show(activity: Activity) {
        try {
            // Refreshed at show time; -1 when no load has stored a context.
            connectionType = this.context?.let { NetworkUtils.getConnectionType(it) } ?: -1

            // Routing follows isVastAd, which stays true unless the markup load saw non-VAST
            // markup.
            if (isVastAd.get()) showVideo(activity)
            else showStatic(activity)
        } catch (error: Throwable) {
            listener?.onAdFailedToDisplay("Unknown Error")
            AdLogger.log(
                impressionUrl,
                "Sdk Ver: 2.2.29 Unknown Error" +
                        " Time is : ${System.currentTimeMillis()}" +
                        "    ${error.message}" + "\nAdm is \n $adm\n",
                demandPartner
            )
        }
    }

    fun isReady(): Boolean {
        return adReady.get()
    }

    fun isAdValid(): Boolean {
        return try {
            // Valid only when ready and fewer than expiryTime seconds have passed: with the
            // default 3600 and a load at second 1000, the ad is valid through second 4599 and
            // expired at 4600.
            if (adReady.get()) {
                return (System.currentTimeMillis() / 1000 - loadTimeSeconds) < expiryTime
            }
            false
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Prepares the static (HTML) ad
     */
    fun startStaticAd() {
        try {
            // A launcher is built only when a load has stored a context.
            launcher = context?.let { ctx ->
                FullScreenAdLauncher(
                    ctx,
                    adm,
                    fullConfigJson,
                    privacyIconDisplay
                )
            }
            // Static ads are ready at once; the expiry window starts now and uses the bid's expiry
            // when there is a bid.
            adReady.set(true)
            loadTimeSeconds = System.currentTimeMillis() / 1000
            expiryTime = bidResponse?.expiryTime ?: expiryTime
            listener?.onAdLoadSucceeded(
                AdDataFullScreen(
                    bidResponse?.price ?: 0.0, "USD", configParams
                )
            )
        } catch (error: Throwable) {
            listener?.onAdLoadFailed(AdError(1001, error.message.toString()), configParams)
            AdLogger.log(
                impressionUrl, "Sdk Ver: 2.2.29" + " " + " Time is : ${System.currentTimeMillis()}" + "\nAdm is \n $adm" + "\nError Is: ${error.message}", demandPartner
            )
        }
    }

    fun startVastParsing() {
        isVastAd.set(true)
        // Shared by the parser and the timer; compareAndSet lets only the first of them report the
        // result.
        val timedOut = AtomicBoolean(false)

        ThreadManager.runBackgroundTask {
            // Whichever finishes first, the parser or this timer, reports the result
            val timeoutFuture = ThreadManager.runScheduledTask({
                // After 5000 ms the timer reports timeout error 1000 unless the parser has already
                // claimed the flag.
                if (timedOut.compareAndSet(false, true)) {
                    listener?.onAdLoadFailed(
                        AdError(1000, "Vast Parsing Timeout Error"),
                        configParams
                    )
                }
            }, 5000L, TimeUnit.MILLISECONDS)

            try {
                // A fresh fetcher for each parse replaces any previous one.
                vastFetcher = VastFetcher()
                val vastResult = vastFetcher!!.parse(adm)

                // True only when the parser beat the timer; the timer is then cancelled without
                // interrupting it if it has started.
                val finishedInTime = timedOut.compareAndSet(false, true)
                if (finishedInTime) {
                    timeoutFuture?.cancel(false)
                }

                if (finishedInTime) {
                    // An empty ad list is error 100; the parser's own errors go only to the log.
                    if (vastResult.ads.isEmpty()) {
                        listener?.onAdLoadFailed(
                            AdError(100, "Vast Parsing Failed Error"), configParams
                        )
                        AdLogger.log(
                            impressionUrl,
                            "Sdk Ver: 2.2.29 Vast Parsing Failed Error Issue is ${vastResult.errors} ConnectionType: $connectionType Time is : ${System.currentTimeMillis()}Adm is $adm",
                            demandPartner
                        )
                        return@runBackgroundTask
                    }
                    resolvedAd = vastResult.ads[0]
                    currentCreative = resolvedAd?.vastAd?.inline?.creatives?.firstOrNull { it.linear != null }
                    // The ad needs creatives and a linear creative with media files; otherwise the
                    // load fails with error 100.
                    if (resolvedAd?.vastAd?.inline?.creatives?.isEmpty() == true || currentCreative?.linear?.mediaFiles == null) {
                        listener?.onAdLoadFailed(
                            AdError(100, "Vast Parsing Failed Error"), configParams
                        )
                        AdLogger.log(
                            impressionUrl,
                            "Sdk Ver: 2.2.29 Vast Parsing Failed ErrorConnectionType: $connectionType  Time is : ${System.currentTimeMillis()}\nAdm is \n $adm\n",
                            demandPartner
                        )
                        return@runBackgroundTask
                    }

                    cacheAssets()
                    // Returning here skips the re-caching step after this block, so an on-time ad
                    // is not put back into the bid cache.
                    return@runBackgroundTask

                } else {
                    if (finishedInTime) {
                        listener?.onAdLoadFailed(
                            AdError(1000, "Vast Parsing Timeout Error"), configParams
                        )
                    }
                    // The timer has already reported failure, so the late result is only checked
                    // here; a usable ad falls through to the re-caching step below.
                    resolvedAd = vastResult.ads.firstOrNull()
                    currentCreative = resolvedAd?.vastAd?.inline?.creatives?.firstOrNull { it.linear != null }
                    if (resolvedAd?.vastAd?.inline?.creatives?.isEmpty() == true || currentCreative?.linear?.mediaFiles == null) {
                        AdLogger.log(
                            impressionUrl,
                            "Sdk Ver: 2.2.29 Vast Parsing Issue After Pub Cb Error" + " Issue is ${vastResult.errors} ConnectionType: $connectionType" + " Time is : ${System.currentTimeMillis()} Adm is $adm",
                            demandPartner
                        )
                        return@runBackgroundTask
                    } else {
                        resolvedAd = vastResult.ads.firstOrNull()
                    }
                }

            } catch (error: Throwable) {
                // An exception reports error 100 only if the timer has not already reported; it is
                // logged either way.
                if (timedOut.compareAndSet(false, true)) {
                    timeoutFuture?.cancel(false)
                    listener?.onAdLoadFailed(AdError(100, "Vast parsing failed."), configParams)
                }
                AdLogger.log(
                    impressionUrl,
                    "Sdk Ver: 2.2.29 Vast Parsing Failed Error" + " Time is : ${System.currentTimeMillis()}\nAdm is \n $adm\nError Is: ${error.message}",
                    demandPartner
                )
                return@runBackgroundTask
            }

            // Parsed too late for this load: keep the bid for a later one
            try {
                // Reached only after a late parse that produced a usable ad; nothing is added when
                // bidResponse is null.
                bidResponse?.let { AssetCacheConfig.cachedBids.add(AppSearchUtils(it, resolvedAd)) }
            } catch (_: Throwable) {
            }
        }
    }

    fun showStatic(activity: Activity) {
        try {
            // Expiry is checked again at show time, not only at load.
            if (this.isAdValid()) {
                activityRef = WeakReference(activity)

                // The launcher listener and show run on the main thread;
                // InterstitialAdEventListener keeps its show-time state on this ad.
                ThreadManager.runOnMainThread {
                    try {
                        launcher?.listener = InterstitialAdEventListener(this@CrackleRtbInterstitialAd)
                        launcher?.show(activity)
                    } catch (e: Throwable) {
                        val stackTraceString = e.stackTrace.joinToString("\n")
                        AdLogger.log(
                            impressionUrl,
                            "Sdk Ver: 2.2.29 FS Static Act Creation Error Time is : ${System.currentTimeMillis()} Trace is $stackTraceString, and message is ${e.message}",
                            demandPartner
                        )
                    }
                }

            } else {
                // An expired ad is cleared, so isReady turns false and the next load does not
                // report it as valid.
                adReady.set(false)
                loadTimeSeconds = 0
                listener?.onAdFailedToDisplay("Ad Expired Error")
                AdLogger.log(
                    impressionUrl,
                    "Sdk Ver: 2.2.29 Ad Expired Error Time is : ${System.currentTimeMillis()}",
                    demandPartner
                )
            }
        } catch (e: Throwable) {
            val stackTraceString = e.stackTrace.joinToString("\n")
            AdLogger.log(
                impressionUrl,
                "Sdk Ver: 2.2.29 FS Static Start Error Time is : ${System.currentTimeMillis()} Trace is $stackTraceString and message is ${e.message}",
                demandPartner
            )
        }
    }

    fun showVideo(activity: Activity) {
        try {
            if (isAdValid()) {
                activityRef = WeakReference(activity)
                ThreadManager.runOnMainThread {
                    try {
                        val durationRaw = currentCreative?.linear?.duration
                        val duration = durationRaw?.let { AssetCacheConfig.parseTimeToSeconds(it) } ?: 15
                        val skipMin = 5
                        // Duration falls back to 15 seconds; parseOffsetOrDefault receives that
                        // duration, a skipMin of 5 and the creative's skipOffset.
                        val skipOffsetSeconds = AssetCacheConfig.parseOffsetOrDefault(duration, skipMin, currentCreative?.linear?.skipOffset)

                        val clickUrl = resolvedAd?.clickThroughUrl() ?: ""
                        val iconClickUrl = currentIcon?.iconClicks?.clickThrough ?: ""
                        // Vendors, script URLs and parameters go as three string lists; script
                        // URLs are flattened, so that list is longer than the others when one
                        // verification has several scripts.
                        val vendorVerificationList = resolvedAd?.verifications?.map { it.vendor } ?: emptyList()
                        val jsResourceUrlList = resolvedAd?.verifications?.flatMap { ver -> ver.javaScriptResources.map { it.url } } ?: emptyList()
                        val paramsList = resolvedAd?.verifications?.map { it.parameters } ?: emptyList()
                        val intent = Intent(activity, ShowFullScreenVideo::class.java)
                        val currentOrientation = activity.baseContext.resources.configuration.orientation
                        intent.putExtra("ORIENTATION", currentOrientation)
                        intent.putExtra("videoUrl", currentMediaFile?.url ?: "")
                        intent.putExtra("videoType", currentMediaFile?.type ?: "")
                        intent.putExtra("offsetTime", skipOffsetSeconds)
                        intent.putExtra("clickUrl", clickUrl)
                        intent.putExtra("iconStaticResourceUrl", iconStaticUrl)
                        intent.putExtra("iconClickUrl", iconClickUrl)
                        intent.putStringArrayListExtra("vendorList", ArrayList(vendorVerificationList))
                        intent.putStringArrayListExtra("jsResourceList", ArrayList(jsResourceUrlList))
                        intent.putStringArrayListExtra("paramsList", ArrayList(paramsList))
                        intent.putExtra("localVideoUrl", localVideoUrl)
                        intent.putExtra("localIconUrl", localIconUrl)
                        // A non-empty local video path sets localAssetsReady, which
                        // assetDownloaded and assetDownloadedPassed also read.
                        if (localVideoUrl != "") {
                            localAssetsReady.set(true)
                        }
                        // The event listener is set on the activity class rather than put in the
                        // intent, so it must be assigned before startActivity, and each show
                        // replaces the previous one.
                        ShowFullScreenVideo.eventListener = VastEventForwarder(this@CrackleRtbInterstitialAd)
                        // The companion JSON and render config go through AssetCleaner because the
                        // intent carries neither.
                        AssetCleaner.setRenderedTimeUrl(renderedTimeUrl)
                        AssetCleaner.setRenderConfig(fullConfigJson, currentIcon?.width, currentIcon?.height, currentIcon?.xPosition, currentIcon?.yPosition)
                        activity.startActivity(intent)
                    } catch (e: Throwable) {
                        val stackTraceString = e.stackTrace.joinToString("\n")
                        AdLogger.log(
                            impressionUrl,
                            "Sdk Ver: 2.2.29 FS Video Act Creation Error Time is : ${System.currentTimeMillis()} stackTrace is $stackTraceString  and message is ${e.localizedMessage}",
                            demandPartner
                        )
                    }
                }
            } else {
                adReady.set(false)
                loadTimeSeconds = 0
                listener?.onAdFailedToDisplay("Ad Expired Error")
                AdLogger.log(
                    impressionUrl,
                    "Sdk Ver: 2.2.29 Ad Expired Error Time is : ${System.currentTimeMillis()}",
                    demandPartner
                )
            }
        } catch (error: Throwable) {
            // The exception message is passed on, or an empty string when it has none.
            listener?.onAdFailedToDisplay(error.message ?: "")
            AdLogger.log(
                impressionUrl,
                "Sdk Ver: 2.2.29 FS Video Start Error" + " Time is : ${System.currentTimeMillis()}" + "\nAdm is \n $adm" + "\nError Is: ${error.message}",
                demandPartner
            )
        }
    }

    /**
     * Checks run in order and the first substring found anywhere in the URL wins, so
     * "clip.mp4?x=.webm" gives webm; with no known extension the type decides, "endCard" giving
     * png and unknown types dat.
     */
    fun resolveFileType(url: String, type: String): String {
        try {
            return when {
                url.contains(".webm") -> "webm"
                url.contains(".mp4") -> "mp4"
                url.contains(".3gp") || url.contains(".3gpp") -> "3gp"
                url.contains(".jpg") || url.contains(".jpeg") -> "jpg"
                url.contains(".png") -> "png"
                url.contains(".gif") -> "gif"
                url.contains(".svg") -> "svg"
                type == "video" -> "mp4"
                type == "icon" || type == "endCard" -> "png"
                else -> "dat"
            }
        } catch (e: Throwable) {
            return "dat"
        }
    }

    fun deleteLocalFile(type: String) {
        try {

            // Types other than video and icon return without deleting or clearing anything.
            val fileUrl = when (type) {
                "video" -> localVideoUrl
                "icon"  -> localIconUrl
                else    -> return
            }

            // Only handle file:// paths
            if (fileUrl.startsWith("file://")) {
                val path = fileUrl.removePrefix("file://")
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }

            }

            // Clear out the URL reference
            when (type) {
                "video" -> localVideoUrl = ""
                "icon"  -> localIconUrl = ""
            }

        } catch (e: Throwable) {
            // Cleanup failures are ignored
        }
    }
}
