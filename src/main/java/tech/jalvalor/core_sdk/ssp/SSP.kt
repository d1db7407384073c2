/*
 * Declares the contract an ad-source adapter implements: initialization with a completion
 * callback, name and version getters, capability checks, bidding, and loading, showing and
 * destroying each ad type. No method here returns a bid or a loaded ad, because every bid, load
 * and show method returns Unit, so results and events reach the caller only through the listeners
 * and lambdas it passes in. Ads cross this interface typed as Any, except native ads, which use
 * CrackleNativeAd. Boolean capability queries sit beside the matching load and show methods for
 * each ad type.
 */
package tech.jalvalor.core_sdk.ssp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.CrackleInAppListener
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

interface SSP {
    /**
     * Takes the app key, a class path string, an Int delay and crackleId; since it returns Unit,
     * completion is signalled only by calling onInitialized.
     */
    fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        onInitialized: () -> Unit
    )

    /**
     * The name getter and the two version getters return plain strings with no format fixed by
     * this interface.
     */
    fun getName(): String

    fun getSdkVersion(): String

    fun getAdapterVersion(): String

    /**
     * The bid result goes to crackleInAppListener, since this returns nothing; adSize maps each
     * AdFormat to a String paired with a Double, the same map type the load methods take as
     * adSizeBid or sspAdUnitId.
     */
    fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        bidFloor: Double,
        adSize: Map<AdFormat, Pair<String, Double>>,
        bidRequestTimeOutMS: Long,
        isCrackleTestAd: Boolean,
        placementId: String,
        crackleInAppListener: CrackleInAppListener
    )

    /**
     * Kept apart from init, so a caller can ask whether init is needed before calling it.
     */
    fun isInitRequired(): Boolean

    fun canSetFloorPriceProgrammatically(): Boolean

    /**
     * Returns an Int, unlike the Boolean checks around it, so the meaning of each value is left to
     * the implementation.
     */
    fun canPassKeyValueInReporting(): Int

    fun isBidSupported(): Boolean

    /**
     * Takes an AdFormat, so support can differ by banner format, unlike the no-argument checks for
     * the other ad types.
     */
    fun isBannerAdSupported(adFormat: AdFormat): Boolean

    fun isAddOnAdUnitIdSupported(adFormat: AdFormat): Boolean

    fun isNativeAdSupported(): Boolean

    fun isInterstitialSupported(): Boolean

    fun isRewardedSupported(): Boolean

    fun isRewardedInterstitialSupported(): Boolean

    fun isAppOpenSupported(): Boolean

    fun isCachingSupported(): Boolean

    fun isCrackleTestAdSupported(): Boolean

    fun isCompatibleWithPublisher(): Boolean

    fun isAdAttributionEnabled(): Boolean

    /**
     * adFormat is a list, so one call can name several formats; viewGroup is typed Any and
     * sspAdUnitId is a Bundle. Results reach crackleNewAdViewAdListener, while onAdExpanded and
     * onAdResized carry the other events, with onAdResized passing a Double. retryCount is a Long
     * but retryDelay an Int.
     */
    fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onAdExpanded: () -> Unit,
        onAdResized: (Double) -> Unit,
        bidFloor: Double,
        viewGroup: Any,
        adSizeBid: Map<AdFormat, Pair<String, Double>>,
        bidRequestTimeOutMS: Long,
        retryCount: Long,
        sspAdUnitId: Bundle,
        retryDelay: Int,
        loadStartTime: Long,
        isCollapsibleAd: Boolean,
        placementId: String,
        renderedSspName: String,
        isCrackleTestAd: Boolean,
        isRefreshAd: Boolean
    )

    /**
     * Same shape as loadBannerAd, but without the format list, size map or collapsible flag; here
     * onAdExpanded takes a Double and onApplicationCode is added.
     */
    fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onApplicationCode: () -> Unit,
        onAdExpanded: (Double) -> Unit,
        bidFloor: Double,
        viewGroup: Any,
        bidRequestTimeOutMS: Long,
        retryCount: Long,
        sspAdUnitId: Bundle,
        retryDelay: Int,
        loadStartTime: Long,
        placementId: String,
        renderedSspName: String,
        isCrackleTestAd: Boolean,
        isRefreshAd: Boolean
    )

    /**
     * Widest load call: the banner's format list, size map and collapsible flag plus
     * escapedTemplateId, with the native-style callbacks.
     */
    fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onApplicationCode: () -> Unit,
        onAdExpanded: (Double) -> Unit,
        bidFloor: Double,
        viewGroup: Any,
        adSizeBid: Map<AdFormat, Pair<String, Double>>,
        bidRequestTimeOutMS: Long,
        retryCount: Long,
        sspAdUnitId: Bundle,
        retryDelay: Int,
        loadStartTime: Long,
        isCollapsibleAd: Boolean,
        placementId: String,
        escapedTemplateId: String,
        renderedSspName: String,
        isCrackleTestAd: Boolean,
        isRefreshAd: Boolean
    )

    /**
     * Full-screen loads report to CrackleNewAdListener rather than the view listener; here the
     * size map is named sspAdUnitId and the Bundle sspAdUnitId2, so named arguments differ from
     * the banner and native calls.
     */
    fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onApplicationCode: () -> Unit,
        onAdExpanded: (Double) -> Unit,
        bidFloor: Double,
        viewGroup: Any,
        sspAdUnitId: Map<AdFormat, Pair<String, Double>>,
        bidRequestTimeOutMS: Long,
        retryCount: Long,
        sspAdUnitId2: Bundle,
        retryDelay: Int,
        loadStartTime: Long,
        placementId: String,
        isCrackleTestAd: Boolean,
        isRefreshAd: Boolean
    )

    /**
     * Same parameter list as loadRewardedAd.
     */
    fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onApplicationCode: () -> Unit,
        onAdExpanded: (Double) -> Unit,
        bidFloor: Double,
        viewGroup: Any,
        sspAdUnitId: Map<AdFormat, Pair<String, Double>>,
        bidRequestTimeOutMS: Long,
        retryCount: Long,
        sspAdUnitId2: Bundle,
        retryDelay: Int,
        loadStartTime: Long,
        placementId: String,
        isCrackleTestAd: Boolean,
        isRefreshAd: Boolean
    )

    /**
     * Same parameter list as loadRewardedAd.
     */
    fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onApplicationCode: () -> Unit,
        onAdExpanded: (Double) -> Unit,
        bidFloor: Double,
        viewGroup: Any,
        sspAdUnitId: Map<AdFormat, Pair<String, Double>>,
        bidRequestTimeOutMS: Long,
        retryCount: Long,
        sspAdUnitId2: Bundle,
        retryDelay: Int,
        loadStartTime: Long,
        placementId: String,
        isCrackleTestAd: Boolean,
        isRefreshAd: Boolean
    )

    /**
     * Same parameter list as loadRewardedAd.
     */
    fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onApplicationCode: () -> Unit,
        onAdExpanded: (Double) -> Unit,
        bidFloor: Double,
        viewGroup: Any,
        sspAdUnitId: Map<AdFormat, Pair<String, Double>>,
        bidRequestTimeOutMS: Long,
        retryCount: Long,
        sspAdUnitId2: Bundle,
        retryDelay: Int,
        loadStartTime: Long,
        placementId: String,
        isCrackleTestAd: Boolean,
        isRefreshAd: Boolean
    )

    /**
     * Each destroy method takes the ad as Any, except destroyNativeAd, which takes a
     * CrackleNativeAd.
     */
    fun destroyBannerAd(any: Any)

    fun destroyNativeAd(ad: CrackleNativeAd)

    fun destroyInterstitialAd(ad: Any)

    fun destroyRewardedAd(ad: Any)

    fun destroyRewardedInterstitialAd(ad: Any)

    fun destroyAppOpenAd(ad: Any)


    // MARK: - Show Ads
    fun registerWebView(webView: WebView)

    /**
     * Returns a nullable ViewGroup, so callers must handle a null result.
     */
    fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup?

    fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup?

    fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onAdDisplayed: () -> Unit,
        onAdRevenue: (Double) -> Unit,
        adFlowIs: Int
    )


    /**
     * crackleAdListener is nullable while crackleNewAdListener is required; onAdRevenue passes a
     * Double, and adFlowIs is a plain Int whose values this interface does not define.
     */
    fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onAdDisplayed: () -> Unit,
        onAdRevenue: (Double) -> Unit,
        adFlowIs: Int
    )

    /**
     * Adds a CrackleUserRewardListener to the parameters that showAppOpenAd takes.
     */
    fun showRewardedAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onAdDisplayed: () -> Unit,
        onAdRevenue: (Double) -> Unit,
        adFlowIs: Int
    )

    /**
     * Same parameters as showRewardedAd.
     */
    fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onAdDisplayed: () -> Unit,
        onAdRevenue: (Double) -> Unit,
        adFlowIs: Int
    )

    /**
     * Takes a Context along with the volume as a Double, whose scale this interface does not fix.
     */
    fun setAppVolume(context: Context, volume: Double)
}
