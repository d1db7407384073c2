/*
 * Loads AdMob native ads for one screen and returns each as a CachedNativeAd, or null when every
 * ad unit id fails. loadNative and loadWithCallback either use the single id directly or try the
 * ids one after another. A single load first takes an ad from NativePool if one is there.
 * Otherwise it builds an AdLoader on the IO dispatcher under a 3-second limit and suspends until
 * the loader's forNativeAd or onAdFailedToLoad callback resumes it. The listeners keep running
 * after the result is returned: they update the shared impressionTime, send analytics and revenue
 * events, and remove an impressed ad from NativeAdRepository.
 */
package com.hk.draberex.ads.admob.nativead

import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import app.ads.AdRevenueLogger
import app.ads.callback.AdCallback2
import app.ads.isNetworkConnected
import app.analytics4.EventFactory
import app.banner.Orientation
import app.banner.Side
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.dynamite.DynamiteModule
import com.google.firebase.analytics.FirebaseAnalytics
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.ValueHolder
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * screen is sent as the ad place in every event, and ids are tried in list order. adType labels
 * revenue, request and click logs, falling back to "native" when null; the analytics events in
 * logEvent are always tagged "native".
 */
class NativeAdModel(private val context: Context, var screen: String, var ids: List<String>, val adType : String?=null ) {

    companion object

    /**
     * Holds Long.MAX_VALUE while a load is pending, 0 after a failed load or a reset, and
     * otherwise the wall-clock milliseconds of the last impression. It is shared by every load
     * made through this instance.
     */
    var impressionTime = 0L
        private set
    fun resetImpressionTime(){
        impressionTime= 0L
    }

    var clickCallback: AdCallback2? = null
    var impressionCallback: AdCallback2? = null
    /**
     * Set after the first version probe, even when that probe throws, so later loads on this
     * instance skip it.
     */
    private var isDynamiteLoaded = false
    /**
     * Holds hash codes of ads reported as "load_success" through trackAdEvent, waiting to be
     * paired with a later "impressed".
     */
    private val trackedAds = HashSet<Int>()
    fun isOnline() = context.isNetworkConnected()

    suspend fun loadNative(
        mediaOrientation: Orientation,
        side: Side,
    ): CachedNativeAd? {
        // An empty ids list goes to loadAnyAd, which returns null without making a request.
        return if (ids.size==1)loadSingleAd(mediaOrientation, side,
            ids.first()
        )
        else loadAnyAd(mediaOrientation, side)
    }

    /**
     * callback runs on every click of an ad loaded here. Unlike loadNative, the pooled ad is taken
     * without matching a media orientation.
     */
    suspend fun loadWithCallback ( callback:() -> Unit ): CachedNativeAd? {
        return if (ids.size==1)loadSingleWithCallback(ids.first(), callback)
        else {
            // Each attempt suspends until it has a result before the next id is tried. For
            // example, with ids [a, b], a failure on a falls through to b, and a null from both
            // ends in null.
            for (id in ids) {
                loadSingleWithCallback(id, callback)?.let { return it }
            }
            null
        }
    }

    suspend fun loadSingleWithCallback(id: String, callback:() -> Unit): CachedNativeAd? {
        // An empty id returns null before the pool or the network is touched.
        if (id.isEmpty()) return null
        // Reads the local and remote versions of the ads dynamite module on IO before the first
        // load. Any exception is only logged.
        if (!isDynamiteLoaded){
            withContext(Dispatchers.IO) {
                try {
                    DynamiteModule.getLocalVersion(context, "com.google.android.gms.ads.dynamite")
                    DynamiteModule.getRemoteVersion(context, "com.google.android.gms.ads.dynamite")
                } catch (e: Exception) {
                    Log.w("NativeAdModel", "loadWithCallback: ", e)
                }
            }
            isDynamiteLoaded = true
        }
        // Marks a load as pending. The failure listener resets this to 0 and the impression
        // listener sets a timestamp. When a pooled ad is returned, the value stays at
        // Long.MAX_VALUE.
        impressionTime=Long.MAX_VALUE
        // A pooled ad is returned as is, so no request is made and none of this call's listeners
        // are attached to it.
        val pooledAd = NativePool.poll()
        if (pooledAd != null) return pooledAd


        // Both a timeout, which gives null from withTimeoutOrNull, and a thrown exception end the
        // call with null.
        val adLoader = withContext(Dispatchers.IO) {
            try {
                withTimeoutOrNull(3000L) {
                    AdLoader.Builder(context, id)
                }
            } catch (e: Exception) {
                Log.e("NativeAdModel", "WebView not available on this device", e)
                null // Handle WebView unavailability gracefully
            }
        }?: return null
        // Captured by the listener closures, so onAdImpression can still stamp and remove the ad
        // after it has been returned to the caller.
        var nativeAdsData : CachedNativeAd? = null
        // Video starts unmuted and AdChoices is always placed top-left on this path.
        val videoOptions =
            VideoOptions.Builder().setStartMuted(false).build()
        val adOptions = NativeAdOptions.Builder()
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
            .setVideoOptions(videoOptions)
            .build()
        // The start time used to report the request latency on success and on failure.
        val startTime = System.currentTimeMillis()
        // Cancelling the caller does not stop the request. The loader's callbacks still run, the
        // resume is skipped and an ad that arrives then is destroyed.
        return suspendCancellableCoroutine { continuation ->

            val loader = adLoader.withNativeAdOptions(adOptions).forNativeAd { nativeAd ->
                // Extract ad network information for revenue tracking
                val adNetworkName = AdRevenueLogger.getNetworkName(nativeAd)
                // Read once here so each paid event can report the adapter class name.
                val responseInfo = nativeAd.responseInfo

                // Each paid event goes both to the analytics event stream, with value in micros
                // and currency, and to the revenue logger.
                nativeAd.setOnPaidEventListener { adValue ->
                    logEvent("ad_paid", id, adValue.valueMicros.toDouble(), adValue.currencyCode)
                    
                    // Log impression revenue for native ads
                    AdRevenueLogger.logPaidAdEvent(
                        context,
                        adValue.valueMicros.toDouble(),
                        adValue.precisionType,
                        id,
                        adNetworkName,
                        adType ?: "native",
                        screen,
                        AdRevenueLogger.getAdapterClassName(responseInfo)
                    )
                }
                // Kept in nativeAdsData so the later impression callback can reach the same cached
                // wrapper.
                nativeAdsData = CachedNativeAd(
                    nativeAd, System.currentTimeMillis()
                )
                if (continuation.isActive) continuation.resume(nativeAdsData)
                else nativeAd.destroy()


            }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorAd: LoadAdError) {
                        super.onAdFailedToLoad(errorAd)
                        // No ad was delivered, so nativeAdsData is normally still null and the
                        // request log receives a null ad.
                        impressionTime = 0L
                        logEvent("ad_load_failed", id)
                        Log.d("NativeAdModel", "onAdFailedToLoad: with callback ${errorAd.message}")
                        
                        // Log ad request failure
                        AdRevenueLogger.logAdRequest(
                            context.applicationContext,
                            adType ?: "native",
                            nativeAdsData?.nativeAd,
                            id,
                            false,
                            System.currentTimeMillis() - startTime
                        )
                        
                        // Resuming with null lets loadWithCallback move on to the next id.
                        if (continuation.isActive) continuation.resume(null)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        // The same timestamp goes into impressionTime and the cached ad's
                        // impressedTime. The ad is then removed from NativeAdRepository.
                        impressionTime = System.currentTimeMillis()
                        logEvent("ad_show", id)
                        nativeAdsData?.apply {
                            impressedTime = impressionTime
                            NativeAdRepository.remove(this)
                        }
                        impressionCallback?.onComplete()
                    }

                    // Logs the request as a success together with its latency. The ad reported is
                    // whatever forNativeAd has stored by then, and may be null.
                    override fun onAdLoaded() {
                        super.onAdLoaded()

                        // Log ad request success
                        AdRevenueLogger.logAdRequest(
                            context.applicationContext,
                            adType ?: "native",
                            nativeAdsData?.nativeAd,
                            id,
                            true,
                            System.currentTimeMillis() - startTime
                        )
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        logEvent("ad_click", id)
                        clickCallback?.onComplete()
                        callback()
                        // Flags the resume-ads manager through markSkipNextForeground after a
                        // click.
                        AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()
                        
                        // Log ad click
                        AdRevenueLogger.logAdClick(
                            context.applicationContext,
                            adType ?: "native",
                            nativeAdsData?.nativeAd,
                            id,
                            screen,
                            System.currentTimeMillis() - impressionTime
                        )
                    }

                }).build()
            // The start event is sent before the request is issued.
            logEvent("ad_start_load", id)
            loader.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Takes a pooled ad only when it matches mediaOrientation, and skips the dynamite probe.
     */
    private suspend fun loadSingleAd(mediaOrientation: Orientation, side: Side,
                                     id: String): CachedNativeAd? {
        impressionTime=Long.MAX_VALUE
        val pooledAd = NativePool.pollByMediaType(mediaOrientation)
        if (pooledAd != null) return pooledAd
        val startTime = System.currentTimeMillis()
        val adLoader = withContext(Dispatchers.IO) {
            try {
                withTimeoutOrNull(3000L) {
                    AdLoader.Builder(context, id)
                }
            } catch (e: Exception) {
                Log.e("NativeAdModel", "WebView not available on this device", e)
                null // Handle WebView unavailability gracefully
            }
        }?: return null

        return suspendCancellableCoroutine { continuation ->
            val continuationHolder = ValueHolder(continuation)
            var nativeAdsData : CachedNativeAd? = null
            var loadedNativeAd : NativeAd? = null
            // Side.RIGHT puts AdChoices top-right, and every other side puts it top-left.
            val adOptionsBuilder : NativeAdOptions.Builder = NativeAdOptions.Builder().setAdChoicesPlacement(
                if (side == Side.RIGHT) NativeAdOptions.ADCHOICES_TOP_RIGHT
                else NativeAdOptions.ADCHOICES_TOP_LEFT
            )
            // The remote flag controls both the media aspect ratio and unmuted video. When it is
            // off, neither option is set.
            if (AppConfig.getInstance().getBoolean("enable_media_aspect_ratio")) {
                Log.i("NativeAdModel", "load: ${mediaOrientation.toOrientationCode()}")
                adOptionsBuilder.setMediaAspectRatio(mediaOrientation.toOrientationCode())
                    .setVideoOptions(VideoOptions.Builder().setStartMuted(false).build())

            }
            val loader = adLoader
                .withNativeAdOptions(adOptionsBuilder.build())
                .forNativeAd { nativeAd ->
                    
                    logEvent("ad_load_success", id)
                    
                    // Extract ad network information for revenue tracking
                    val adNetworkName = AdRevenueLogger.getNetworkName(nativeAd)
                    val responseInfo = nativeAd.responseInfo
                    
                    nativeAd.setOnPaidEventListener { adValue ->

                        logEvent("ad_paid", id, adValue.valueMicros.toDouble(), adValue.currencyCode)
                        
                        // Log impression revenue for native ads
                        AdRevenueLogger.logPaidAdEvent(
                            context,
                            adValue.valueMicros.toDouble(),
                            adValue.precisionType,
                            id,
                            adNetworkName,
                            adType ?: "native",
                            screen,
                            AdRevenueLogger.getAdapterClassName(responseInfo)
                        )

                        // A paid event also counts as an impression for trackAdEvent. That log is
                        // skipped unless the ad was recorded earlier as "load_success".
                        trackAdEvent("impressed", nativeAd)
                        AdLogger.logDebug("NativeAdModel","paid")
                    }
                    // Kept apart from nativeAdsData because an impression clears nativeAdsData
                    // while click logging still needs the ad.
                    loadedNativeAd = nativeAd
                    nativeAdsData = CachedNativeAd(nativeAd, System.currentTimeMillis(),
                        nativeMediaType = mediaOrientation
                    )
                    // When the continuation is no longer active, or was already cleared, the new
                    // ad is destroyed instead of being returned.
                    continuationHolder.value?.takeIf { it.isActive }?.let { continuation ->
                        DisplayUtils.safeResume(continuation, nativeAdsData)
                    } ?: nativeAd.destroy()
                    continuationHolder.clear()
                }

                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorAd: LoadAdError) {
                        super.onAdFailedToLoad(errorAd)
                        impressionTime = 0L
                        logEvent("ad_load_failed", id)
                        Log.d("NativeAdModel", "onAdFailedToLoad: ${errorAd.message}")
                        
                        // Log ad request failure
                        AdRevenueLogger.logAdRequest(
                            context.applicationContext,
                            adType ?: "native",
                            null,
                            id,
                            false,
                            System.currentTimeMillis() - startTime
                        )
                        
                        // A failure resumes with null only while the holder still has an active
                        // continuation, and never destroys anything.
                        continuationHolder.value?.takeIf { it.isActive }?.let { continuation ->
                            DisplayUtils.safeResume(continuation, null)
                        }
                        continuationHolder.clear()
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        impressionTime = System.currentTimeMillis()
                        logEvent("ad_show", id)
                        Log.d("NativeAdModel", "onAdImpression: impressed")
                        nativeAdsData?.apply {
                            impressedTime = impressionTime
                            NativeAdRepository.remove(this)
                        }?.also { nativeAdsData = null }
                        impressionCallback?.onComplete()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // nativeAd.hashCode() on a null value gives 0, so an ad not yet delivered
                        // logs 0.
                        Log.d("TAG", "onAdLoaded: ${nativeAdsData?.nativeAd.hashCode()}")

                        // Log ad request success
                        AdRevenueLogger.logAdRequest(
                            context.applicationContext,
                            adType ?: "native",
                            nativeAdsData?.nativeAd,
                            id,
                            true,
                            System.currentTimeMillis() - startTime
                        )
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        // This path has no extra click callback. Only clickCallback, the analytics
                        // event and the click log run.
                        clickCallback?.onComplete()
                        logEvent("ad_click", id)

                        AdManagerProvider.getInstance().resumeAdsManager.markSkipNextForeground()
                        
                        // Log ad click
                        AdRevenueLogger.logAdClick(
                            context.applicationContext,
                            adType ?: "native",
                            loadedNativeAd,
                            id,
                            screen,
                            System.currentTimeMillis() - impressionTime
                        )
                    }

                }).build()
            logEvent("ad_start_load", id)
            loader.loadAd(AdRequest.Builder().build())

        }
    }

    /**
     * Ids are tried one by one, each waiting for its own result. The first non-null ad wins, and
     * an empty list gives null.
     */
    private suspend fun loadAnyAd(mediaOrientation: Orientation, side: Side): CachedNativeAd? {
        for (id in ids) {
            val nativeAdsData = loadSingleAd(mediaOrientation, side, id)
            if (nativeAdsData != null) return nativeAdsData
        }
        return null
    }

    /**
     * Revenue defaults to 0.0 and currency to an empty string, so only paid events carry a value.
     */
    private fun logEvent(event: String, id: String,revenue: Double = 0.0, currency: String = "") {
        EventFactory.adEvent()
            .setAdEvent(event)
            .setAdPlace(screen)
            .setAdRevenue(revenue)
            .setCurrency(currency)
            .setAdType("native")
            .setAdUnitId(id)
            .send(context)
    }

    /**
     * Does nothing unless the remote flag is on. "impressed" is logged only for an ad whose hash
     * was recorded by an earlier "load_success", and that hash is removed at the same time. Every
     * other action is always logged. For example, load_success for an ad with hash 42 stores 42,
     * the first paid event logs impressed and removes 42, and a second paid event returns early.
     */
    fun trackAdEvent(action: String, nativeAd: NativeAd? = null) {
        if (!AppConfig.getInstance().getBoolean("track_reload_native_resume")) {
            return
        }
        if (action == "impressed"){
            if (nativeAd != null && trackedAds.contains(nativeAd.hashCode()))
                trackedAds.remove(nativeAd.hashCode())
            else return
        }
        try {
            val params = bundleOf(
                "action_name" to action,
            )
            FirebaseAnalytics.getInstance(context)
                .logEvent("track_reload_native_resume", params)
            // The hash is stored only after logEvent returns, so an exception from
            // FirebaseAnalytics leaves the ad untracked.
            if (action == "load_success" && nativeAd != null){
                trackedAds.add(nativeAd.hashCode())
            }
            AdLogger.logDebugLazy("NativeAdModel") { "trackReloadNative: ${trackedAds.size} $params" }
        } catch (e: Exception) {
            Log.w("NativeAdModel", "trackReloadNative: ", e)
        }
    }


}
