/*
 * Configures the inherited interstitial waterfall for app-open ads by overriding its hooks. These
 * hooks are the format tag, the SSP load call, the support filter, the shared initialized flag,
 * and the factories for each step's callback. The inherited load steps call these hooks. Each
 * factory only builds the object or lambda for one step, capturing that step's state (request id,
 * loop indices, bid, retry counts) so the waterfall can resume when an SSP or the bid round calls
 * back. The class keeps no state of its own: the initialized flag and the loader the companion
 * forwards to both live on CrackleAppOpenAd.
 */
package app.ads4

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * The app-open waterfall: InterstitialLoader's steps (frequency cap, bid round, batches of the unit's size `t`,
 * in-house fallback, delayed reload) over the SSPs that serve app-open ads, with the app-open ad's own callbacks,
 * reported to CrackleAppOpenAd's listeners.
 */
class AppOpenAdLoader : InterstitialLoader() {

    companion object {
        /**
         * Forwards every argument, in order and unchanged, to the shared
         * CrackleAppOpenAd.appOpenAdLoader rather than to any particular instance, so callers need
         * no loader of their own. isBidProvider defaults to false and action to a no-op.
         */
        fun loadAd(
            context: Context, adUnit: AdUnitInfo, adUnitId: String, testMode: Boolean, bidPrice: Double,
            isBidProvider: Boolean = false, action: () -> Unit = {}
        ) = CrackleAppOpenAd.appOpenAdLoader.loadAd(context, adUnit, adUnitId, testMode, bidPrice, isBidProvider, action)
    }

    override val format: AdFormat get() = AdFormat.AO
    /**
     * An unbound function reference, so the inherited steps supply the SSP to call loadAppOpenAd
     * on and the same value serves every SSP in the waterfall.
     */
    override val loadFormat = SSP::loadAppOpenAd
    override val errorTag get() = "CrackleAppOpenAd_static_Function"
    /**
     * Read through CrackleAppOpenAd on each access, so every AppOpenAdLoader and the ad class
     * share one AtomicBoolean.
     */
    override val initialized: AtomicBoolean get() = CrackleAppOpenAd.initialized
    /**
     * The filter that keeps only SSPs reporting app-open support out of the SSP list.
     */
    override fun isFormatSupported(ssp: SSP) = ssp.isAppOpenSupported()

    /**
     * Builds the delayed reload but starts nothing. When run, it loads under a fresh request id
     * taken from the current clock and with retries + 1, so a unit capped on retry 2 reloads with
     * retries 3.
     */
    override fun retryTask(context: Context, adUnitInfo: AdUnitInfo, isCached: Boolean, price: Double, retries: Int):
        () -> Unit = { loadAd(context, adUnitInfo, System.currentTimeMillis().toString(), isCached, price, retries = retries + 1) }

    /**
     * A fresh start of the waterfall at position 0 with an empty bid; AppOpenLoadTask maps the
     * captured values onto loadSspList's parameters.
     */
    override fun loadTask(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, retries: Int
    ): () -> Unit = AppOpenLoadTask(context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries)

    /**
     * Hands the bid round's failure, together with the step's full state, to AppOpenErrorHandler.
     */
    override fun bidRoundFailed(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, retries: Int, sspLoopIndex: Int, crackleInAppBid: InAppBid,
        loadRetries: Int
    ): (AdsError) -> Unit = AppOpenErrorHandler(
        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries, sspLoopIndex,
        crackleInAppBid, loadRetries
    )

    /**
     * Resumes the waterfall at the same sspLoopIndex with the winning bid, passing true in the
     * slot where a fresh load passes false. The earlier error and both retry counts carry over
     * unchanged.
     */
    override fun bidRoundWon(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, retries: Int, sspLoopIndex: Int, adsError: AdsError,
        loadRetries: Int
    ): (InAppBid) -> Unit = { bid ->
        loadSspSequence(
            context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, retries, sspLoopIndex, bid,
            true, adsError, loadRetries
        )
    }

    /**
     * One parallel SSP's own bid failed: the step's state goes to AppOpenFailureAction.
     */
    override fun sspBidFailed(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String, isCached: Boolean, price: Double,
        isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int,
        crackleInAppBid: InAppBid, isRewarded: Boolean, sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?
    ): (AdsError) -> Unit = AppOpenFailureAction(
        context, adUnitInfo, adRequestId, isCached, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex, bidLoopIndex,
        adapterLoopIndex, crackleInAppBid, isRewarded, sspSequence, loadRetries, inHouseBidItem
    )

    /**
     * One parallel SSP's own bid won: the eligible SSP lists, the SSP and the step's state go to
     * CacheAdShowAction.
     */
    override fun sspBidWon(
        eligibleSsps: Pair<List<String>, List<String>>, adUnitInfo: AdUnitInfo, ssp: SSP, context: Context,
        adRequestId: String, price: Double, isCachedLoad: Boolean, onAdLoadCompleted: () -> Unit, sspLoopIndex: Int,
        bidLoopIndex: Int, adapterLoopIndex: Int, isRewarded: Boolean, sspSequence: String, loadRetries: Int,
        inHouseBidItem: InHouseBidItem?, isCached: Boolean
    ): (InAppBid) -> Unit = CacheAdShowAction(
        eligibleSsps, adUnitInfo, ssp, context, adRequestId, price, isCachedLoad, onAdLoadCompleted, sspLoopIndex,
        bidLoopIndex, adapterLoopIndex, isRewarded, sspSequence, loadRetries, inHouseBidItem, isCached
    )

    /**
     * Each SSP load gets its own ForwardingAdListener, holding that load's start time, its status
     * flag and the app's two listeners.
     */
    override fun sspListener(
        sspName: String, adUnitInfo: AdUnitInfo, adRequestId: String, crackleInAppBid: InAppBid, isCachedLoad: Boolean,
        onAdLoadCompleted: () -> Unit, isAdStatusReturned: AtomicBoolean, loadStartTimeMs: Long, context: Context,
        isCached: Boolean, price: Double, sspLoopIndex: Int, bidLoopIndex: Int, adapterLoopIndex: Int, isRewarded: Boolean,
        sspSequence: String, loadRetries: Int, inHouseBidItem: InHouseBidItem?, listener: CrackleAdListener?,
        newAdListener: CrackleNewAdListener?
    ): CrackleNewAdListener = ForwardingAdListener(
        sspName, adUnitInfo, adRequestId, crackleInAppBid, isCachedLoad, onAdLoadCompleted, isAdStatusReturned,
        loadStartTimeMs, context, isCached, price, sspLoopIndex, bidLoopIndex, adapterLoopIndex, isRewarded, sspSequence,
        loadRetries, inHouseBidItem, listener, newAdListener
    )
}
