/*
 * A FrameLayout that gets one bid and shows it as either an HTML banner or a VAST video. loadAd
 * and loadAndShowAd go through loadFromCache, which first checks SDK init, ad unit and sizes. It
 * then takes the head of the shared bid cache if it is unexpired and meets floorPrice; if not, it
 * launches BidLoader on the IO scope with the same callback. chooseRenderer sets useBannerView,
 * and handleBid reads that flag to pick postRenderBanner or postRenderMrec, both of which build
 * views on the main thread. Extra bids from a response are pushed back into the cache through the
 * companion.
 */
package tech.jalvalor.cracklertbsdk.ads

import app.config.AdConfig

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import ad.events.BannerBidCallback
import ad.events.BannerErrorReporter
import ad.events.storeMrecVideoConfig
import ad.events.BidLoader
import ad.events.MrecListenerBridge
import ad.events.NoOpBidCallback

import ads.assets.AdErrorCode
import ads.assets.AssetCacheConfig

import serialization.BidResponseSerializers

import logging.AdLogger

import banner.BannerAdView

import cache.CachedBid

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonPrimitive

import org.json.JSONObject

import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener
import tech.jalvalor.cracklertbsdk.network.DataState

class CrackleRtbBannerView : FrameLayout {

    companion object {
        const val NONE_VALUE = 0

        /**
         * Only forwards to cacheBidResponses, with no other work.
         */
        internal fun processAdditionalBids(view: CrackleRtbBannerView, responses: List<BidResponse>) =
            cacheBidResponses(view, responses)

        // Caches every usable bid after the first one, each with its expiry time.
        internal fun cacheBidResponses(view: CrackleRtbBannerView, responses: List<BidResponse>) {
            try {
                val now = System.currentTimeMillis()
                // Index 0 is skipped, so a list of size 0 or 1 caches nothing.
                for (i in 1 until responses.size) {
                    // A missing expiryTime counts as 3600 seconds; an expiryTime of 60 gives
                    // expiresAt = now + 60000 ms.
                    val ttlSeconds = responses[i].expiryTime?.toLong() ?: 3600L
                    val expiresAt = now + ttlSeconds * 1000
                    val price = responses[i].price
                    // Bids with a null price, a price of exactly 0.0, or no markup are not cached.
                    if (price != null && price != 0.0 && responses[i].adm != null) {
                        val cached = CachedBid(bid = responses[i], expiresAt = expiresAt)
                        val queue = AssetCacheConfig.bidCache
                        try {
                            // The entry is appended at the last index and siftUp is called on that
                            // index; a failure here is swallowed so the loop goes on with the next
                            // bid.
                            queue.bids.add(cached)
                            queue.siftUp(queue.bids.size - 1)
                        } catch (_: Throwable) {
                        }
                    }
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Every callback goes through a null-safe call, so with no listener set, load and display
     * events are dropped silently.
     */
    internal var listener: CrackleRtbBannerViewListener? = null
    var bannerAdView: BannerAdView? = null
    /**
     * Compared with >= against a cached bid's price, with a missing price read as 0.0; the default
     * 0.0 therefore accepts any cached bid.
     */
    internal var floorPrice: Double = 0.0
    var mrecVideo: CrackleRtbMrecVideo? = null
    var dataState: DataState<String>? = null

    /** The last bid response (BidLoader's view of dataState). */
    var response: DataState<String>
        get() = dataState ?: DataState()
        set(value) { dataState = value }
    /**
     * Filled only by setAdSizes, which appends, so calling it twice keeps both lists, duplicates
     * included.
     */
    val adSizes: ArrayList<tech.jalvalor.cracklertbsdk.AdSize> = ArrayList()
    internal var adUnit: String = ""
    val loadInProgress = AtomicBoolean(false)
    val renderStarted = AtomicBoolean(false)
    /**
     * These three are set by loadFromCache from the chosen bid and are only read when building
     * error log messages.
     */
    var impressionTracker: String = ""
    var demandPartner: String = ""
    var adMarkup: String = ""
    /**
     * true selects the HTML banner path and false the MREC video path; destroy also uses it to
     * decide which renderer to destroy.
     */
    val useBannerView = AtomicBoolean(false)

    /**
     * Stay -1 until postRenderBanner sets them to pixel sizes, so error logs from an earlier
     * failure show -1.
     */
    var layoutWidth: Int = -1

    var layoutHeight: Int = -1

    /**
     * Creative sizes in dp, set by handleBid with defaults of 300 by 250.
     */
    var creativeWidth: Int = -1

    var creativeHeight: Int = -1

    internal val mrecVideoConfig: Preferences.Key<String> = stringPreferencesKey("mrec_video_config")

    /**
     * Only stored here; nothing in this class reads it.
     */
    val requireConfigParams: Boolean

    constructor(context: Context, requireConfigParams: Boolean) : super(context) {
        this.requireConfigParams = requireConfigParams
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        requireConfigParams: Boolean,
    ) : super(context, attrs) {
        this.requireConfigParams = requireConfigParams
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        requireConfigParams: Boolean,
    ) : super(context, attrs, defStyleAttr) {
        this.requireConfigParams = requireConfigParams
    }

    private fun postRenderBanner(bidResponseData: BidResponse) {
        // Exceptions thrown inside the posted block are caught there, logged and reported as
        // onAdFailedToDisplay.
        ThreadManager.runOnMainThread {
            try {
                createBannerView(bidResponseData)
                val adm = bidResponseData.adm ?: ""
                // Each crypto.randomUUID() call in the markup, with any inner whitespace, becomes
                // one quoted UUID literal made once per render, so all occurrences share that same
                // value.
                val modified = adm.replace(
                    Regex("""crypto\.randomUUID\s*\(\s*\)"""),
                    "\"${java.util.UUID.randomUUID()}\"",
                )
                bannerAdView?.setAdData(modified)
                // Creative dp sizes are turned into pixels for centered layout params, and
                // layoutWidth and layoutHeight record those pixel values.
                val w = AssetCacheConfig.dpToPx(context, creativeWidth.toFloat())
                val h = AssetCacheConfig.dpToPx(context, creativeHeight.toFloat())
                layoutParams = LayoutParams(w, h, Gravity.CENTER)
                layoutWidth = layoutParams.width
                layoutHeight = layoutParams.height
                addView(bannerAdView)
                // Fires after the banner view is added but before its listener is set; a missing
                // price is sent as 0.0 and a missing expiry as 10800.
                listener?.onAdLoadSucceeded(
                    AdData(
                        bidResponseData.price ?: 0.0,
                        creativeWidth,
                        creativeHeight,
                        bidResponseData.expiryTime ?: 10800,
                        bidResponseData.demandPartner ?: "",
                        bidResponseData.coreConfigParams,
                    ),
                )
                // The reporter gets the unmodified markup, not the copy with UUIDs filled in.
                bannerAdView?.setListener(BannerErrorReporter(this, bidResponseData, adm))
                if (bidResponseData.privacyIconDisplay == true) {
                    showPrivacyIcon()
                }
            } catch (t: Throwable) {
                AdLogger.logError(
                    impressionTracker,
                    "Sdk Ver: 2.2.29 " +
                        "Adm is $adMarkup w: $layoutWidth h: $layoutHeight cW: $creativeWidth " +
                        "cH:$creativeHeight" +
                        "RENDERING_BANNER_EXCEPTION Error is ${t.message}",
                    demandPartner,
                )
                listener?.onAdFailedToDisplay()
            }
        }
    }

    private fun postRenderMrec(bidResponseData: BidResponse) {
        ThreadManager.runOnMainThread {
            try {
                createMrecVideo(bidResponseData)
                // This reads the markup of the bid being rendered, bidResponseData.adm.
                val incomingContent = bidResponseData.adm ?: ""
                val vastXml =
                    try {
                        // The lazy match takes the first VAST element, dropping any text around
                        // it; with no match, or if the regex throws, the whole markup is used.
                        Regex("""<VAST[\s\S]*?</VAST>""", RegexOption.IGNORE_CASE)
                            .find(incomingContent)
                            ?.value
                            ?: incomingContent
                    } catch (t: Throwable) {
                        incomingContent
                    }
                // Without renderingParams the player uses AdConfig.MUTE_SKIP_CONFIG_JSON.
                val configParamsString =
                    bidResponseData.renderingParams?.toString()
                        ?: AdConfig.MUTE_SKIP_CONFIG_JSON
                try {
                    val jsonObj = JSONObject(configParamsString)
                    // The config is stored asynchronously only when is_default_config is the
                    // string "true"; a parse error is ignored so rendering goes on.
                    if (jsonObj.optString("is_default_config") == "true") {
                        tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager.sdkIOScope
                            .launch { storeMrecVideoConfig(configParamsString) }
                    }
                } catch (_: Throwable) {
                }
                // The video view is attached and given its listener before loadVast starts, so
                // load callbacks have somewhere to go.
                addView(mrecVideo)
                mrecVideo?.setListener(MrecListenerBridge(this, bidResponseData, vastXml))
                mrecVideo?.loadVast(
                    vastXml,
                    creativeWidth,
                    creativeHeight,
                    configParamsString,
                    impressionTracker,
                    demandPartner,
                )
            } catch (t: Throwable) {
                AdLogger.logError(
                    impressionTracker,
                    "RENDERING_MREC_EXCEPTION" +
                        "Adm is $adMarkup w: $layoutWidth h: $layoutHeight cW: $creativeWidth " +
                        "cH:$creativeHeight Error is ${t.message}",
                    demandPartner,
                )
                listener?.onAdFailedToDisplay()
            }
        }
    }

    private fun showPrivacyIcon() {
        try {
            val encQuery = AssetCacheConfig.encryptedQuery
            val logoUrl = "https://optout.example/ad-opt-out/$encQuery"
            // Sizes a 12dp icon placed in the top-end corner with zero margin.
            val iconSize = AssetCacheConfig.dpToPx(context, 12f)
            val padding = AssetCacheConfig.dpToPx(context, 0f)
            val iconView = ImageView(context)
            try {
                // If the asset cannot be opened or decoded, the layout and click setup below are
                // skipped, but the empty ImageView is still added by the separate try.
                val inputStream = iconView.context.assets.open("crackle_privacy.png")
                val bitmap =
                    inputStream.use {
                        BitmapFactory.decodeStream(it)
                    }
                iconView.setImageBitmap(bitmap)
                iconView.scaleType = ImageView.ScaleType.FIT_CENTER
                val layoutParams = LayoutParams(iconSize, iconSize)
                layoutParams.gravity = Gravity.END or Gravity.TOP
                layoutParams.topMargin = padding
                layoutParams.marginEnd = padding
                iconView.layoutParams = layoutParams
                iconView.setOnClickListener {
                    try {
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(logoUrl))
                        // NEW_TASK lets the browser start from a context that may not be an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        iconView.context.startActivity(intent)
                    } catch (_: Throwable) {
                    }
                }
            } catch (_: Throwable) {
            }
            try {
                addView(iconView)
            } catch (_: Throwable) {
            }
        } catch (_: Throwable) {
        }
    }

    private fun loadFromCache(bidCallback: (BidResponse) -> Unit) {
        // Checks run in this order and only the first one that fails is reported; none of them
        // leads to a network request.
        if (!CrackleRtbSdk.initialized.get()) {
            listener?.onAdLoadFailed(AdErrorCode.NOT_INITIALIZED, null)
            return
        }
        if (adUnit.isEmpty()) {
            listener?.onAdLoadFailed(AdErrorCode.MISSING_AD_UNIT, null)
            return
        }
        if (adSizes.isEmpty()) {
            listener?.onAdLoadFailed(AdErrorCode.MISSING_AD_SIZES, null)
            return
        }
        // One timestamp is taken before the loop, so every entry is compared against the same
        // moment.
        val now = System.currentTimeMillis()
        outer@
        while (true) {
            try {
                val size = AssetCacheConfig.bidCache.bids.size
                if (size <= 0) break@outer
            } catch (_: Throwable) {
                break@outer
            }
            val entry =
                try {
                    AssetCacheConfig.bidCache.bids.firstOrNull()
                } catch (_: Throwable) {
                    null
                } ?: break@outer
            try {
                // Expired heads are popped and the loop checks the next head.
                if (now > entry.expiresAt) {
                    AssetCacheConfig.bidCache.pop()
                    continue@outer
                }
                // A null bid throws here and is handled by the catch below, which logs it and
                // drops the entry.
                val bid = entry.bid!!
                val bidPrice = bid.price ?: 0.0
                // A head below the floor is neither popped nor used, and the loop ends: with
                // floorPrice 1.5 and a head priced 1.2, the code goes to BidLoader and the 1.2 bid
                // stays cached.
                if (bidPrice >= floorPrice) {
                    chooseRenderer(bid)
                    demandPartner = bid.demandPartner ?: ""
                    // When the bid has no tracker, let yields null and toString stores the text
                    // "null".
                    impressionTracker = bid.impressionTracker?.let {
                        AssetCacheConfig.extractImpressionId(it)
                    }.toString()
                    AdLogger.enabled.set(bid.logEnabled == 1)
                    AssetCacheConfig.bidCache.pop()
                    adMarkup = bid.adm ?: ""
                    // The callback runs synchronously, and the return skips the network load
                    // below.
                    bidCallback.invoke(bid)
                    return
                }
            } catch (t: Throwable) {
                AdLogger.logError(
                    impressionTracker,
                    "Sdk Ver: 2.2.29  " +
                        "Adm is $adMarkup " +
                        "  " +
                        "Error is Issue popping from bnr cache list ${t.message} ",
                    demandPartner,
                )
                try {
                    // The identity check pops only if the failed entry is still the head, so
                    // another entry is not removed by mistake.
                    if (AssetCacheConfig.bidCache.bids.firstOrNull() === entry) {
                        AssetCacheConfig.bidCache.pop()
                    }
                } catch (_: Throwable) {
                    break@outer
                }
                continue@outer
            }
            // fall through to load new bid
            break@outer
        }
        // Reached when the cache is empty, unreadable, or its head is below the floor.
        tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager.sdkIOScope
            .launch { BidLoader(this@CrackleRtbBannerView, bidCallback).load() }
    }

    fun destroy() {
        try {
            // Only the renderer the flag points to is destroyed, but both references are cleared
            // and every child view is removed.
            if (useBannerView.get()) {
                bannerAdView?.destroy()
            } else {
                mrecVideo?.destroy()
            }
            bannerAdView = null
            mrecVideo = null
            removeAllViews()
        } catch (_: Throwable) {
        }
    }

    /**
     * Unlike destroy, this destroys both renderers whatever the flag says.
     */
    private fun releaseRenderers() {
        try {
            bannerAdView?.destroy()
            mrecVideo?.destroy()
            bannerAdView = null
            mrecVideo = null
            removeAllViews()
        } catch (_: Throwable) {
        }
    }

    internal fun createBannerView(bidResponseData: BidResponse) {
        try {
            val created =
                BannerAdView(
                    context,
                    bidResponseData.creativeWidth?.toFloat() ?: 300f,
                    bidResponseData.creativeHeight?.toFloat() ?: 250f,
                    null,
                    0,
                )
            // The new view is built before the old ones are released, so if building throws, the
            // old renderer stays and INTERNAL_ERROR is reported instead.
            releaseRenderers()
            bannerAdView = created
        } catch (t: Throwable) {
            listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, bidResponseData.coreConfigParams)
            AdLogger.logError(
                t.message.toString(),
                t.toString(),
                bidResponseData.demandPartner ?: "",
            )
        }
    }

    internal fun createMrecVideo(bidResponseData: BidResponse) {
        try {
            val created = CrackleRtbMrecVideo(context)
            releaseRenderers()
            mrecVideo = created
        } catch (t: Throwable) {
            listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, bidResponseData.coreConfigParams)
            AdLogger.logError(
                t.message.toString(),
                t.toString(),
                bidResponseData.demandPartner ?: "",
            )
        }
    }

    internal fun handleBid(bidResponseData: BidResponse) {
        try {
            // Sets the sizes both render paths read, before the flag picks one of them.
            creativeWidth = bidResponseData.creativeWidth ?: 300
            creativeHeight = bidResponseData.creativeHeight ?: 250

            // useBannerView is set by loadFromCache, or by showAd from the decoded ad, before
            // this runs.
            if (useBannerView.get()) {
                postRenderBanner(bidResponseData)
            } else {
                postRenderMrec(bidResponseData)
            }
        } catch (_: Throwable) {
        }
    }

    fun setAdSizes(sizes: List<tech.jalvalor.cracklertbsdk.AdSize>) {
        adSizes.addAll(sizes)
    }

    fun setAdUnit(adUnitId: String) {
        adUnit = adUnitId
    }

    fun setFloorPrice(floorPrice: Double) {
        this.floorPrice = floorPrice
    }

    fun setListener(crackleRtbBannerViewListener: CrackleRtbBannerViewListener) {
        listener = crackleRtbBannerViewListener
    }

    /**
     * loadAd passes NoOpBidCallback, while loadAndShowAd passes BannerBidCallback bound to this
     * view; both share the same cache and network path.
     */
    fun loadAd() = loadFromCache(NoOpBidCallback)

    fun loadAndShowAd(publisherDeadlineMs: Long) {
        loadFromCache(BannerBidCallback(this))
    }

    private fun chooseRenderer(bid: BidResponse) {
        val creativeType = bid.creativeType
        // A non-null creativeType wins, and any value other than exactly "VAST" picks the banner.
        // With creativeType null, markup that contains "<VAST" picks video and null markup picks
        // the banner; for example null type with markup "<VAST version=...>" gives false, the MREC
        // path.
        useBannerView.set(if (creativeType != null) creativeType != "VAST" else bid.adm?.contains("<VAST") != true)
    }

    fun showAd(ad: String) {
        try {
            // A bid given as JSON is rendered directly, with no init, ad unit or floor checks and
            // no cache use; a decode error is only logged, with no listener callback.
            val data = BidResponseSerializers.decoder.decodeFromString(BidResponse.serializer(), ad)
            chooseRenderer(data)
            handleBid(data)
        } catch (t: Throwable) {
            AdLogger.logError(
                t.message.toString(),
                t.toString(),
                "RENDERING_CACHE_BANNER_EXCEPTION",
            )
        }
    }
}
