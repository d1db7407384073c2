/*
 * Routes ad events, bids and loaded ads into shared stores held by AdCacheManager, BidManager and
 * CrackleFullScreenActivity, and reports failures to ErrorReporter under tags that name the
 * operation. Click and impression notices are matched by request id against
 * AdCacheManager.loadingAds on a background task, and the listeners are then called on the main
 * thread. Each loaded ad is ranked into AdCacheManager.cachedAds, and every successful insert
 * schedules an expiry check. A full-screen ad gets its state through static fields of
 * CrackleFullScreenActivity, and all of them are set before the activity is started.
 */
package tech.jalvalor.core_sdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import ads.cache.AdStatsTracker
import ads.cache.BidManager
import ads.cache.CachedAd
import ads.cache.extractGamParameter
import ads.cache.splitKeyAndIv
import ads.cache.ConfigRepository
import ads.cache.CountryConfig
import ads.cache.ErrorReporter
import ads.cache.GamParameters
import ads.cache.IntIgnoringLambda
import ads.cache.LaunchRefreshTask
import ads.cache.NetworkMonitor
import ads.cache.RepeatingAdLoader
import ads.cache.AdCacheManager
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleFullScreenActivity
import tech.jalvalor.core_sdk.ads.nativeads.CrackleGamNativeAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

internal object AdManager {
    fun isAbEnabled(): Boolean {
        return AdCacheManager.config.ab
    }

    fun handleJsonObject(jsonObject: JsonObject) {}

    /**
     * Appends the bid, then rebuilds the shared list sorted by descending price; for example,
     * prices 3 and 1 plus a new bid of 2 give 3, 2, 1, and because sortedWith is stable, equal
     * prices keep their insertion order.
     */
    fun addInAppBid(crackleInAppBid: InAppBid) {
        try {
            BidManager.ADS_LIST.add(crackleInAppBid)
            val list = BidManager.ADS_LIST.sortedWith { first, second ->
                second.price.compareTo(first.price)
            }
            BidManager.ADS_LIST.clear()
            BidManager.ADS_LIST.addAll(list)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "GETTING_BID_EXCEPTION"
            )
        }
    }

    /**
     * An empty id returns at once; otherwise only the first loader with a matching id is notified,
     * and both its old-style and new-style listeners get onAdClicked.
     */
    fun notifyAdClicked(requestId: String) {
        if (requestId.isEmpty()) {
            return
        }
        TaskExecutor.runBackgroundTask {
            try {
                val adLoader = AdCacheManager.loadingAds.firstOrNull { it.requestId == requestId }
                if (adLoader != null) {
                    TaskExecutor.runOnMainThread {
                        adLoader.crackleAdViewAdListener?.onAdClicked()
                        adLoader.crackleNewAdViewAdListener?.onAdClicked()
                    }
                }
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(
                    e.stackTraceToString(), "CLICKED_AD_EXCEPTION"
                )
            }
        }
    }

    /**
     * Takes a parameter out of the value, splits it into key and iv, and decrypts it into
     * GamParameters, which replace AdCacheManager.consentState before any later check runs.
     */
    fun handleGamInteraction(context: Context, value: String) {
        TaskExecutor.runBackgroundTask {
            try {
                value.extractGamParameter()?.let {
                    val (key, iv) = it.splitKeyAndIv()
                    if (key.isNotEmpty() && iv.isNotEmpty()) {
                        val decrypt = AdCacheManager.decryptAndGunzip(iv, key)
                        // A result of "{}" means there is nothing to apply, so the consent state
                        // is left unchanged.
                        if (decrypt != "{}") {
                            val consent =
                                ConfigRepository.json.decodeFromString(GamParameters.serializer(), decrypt)
                            AdCacheManager.consentState = consent
                            if (AdCacheManager.consentState.enabled == true) {
                                ErrorReporter.initNetworkMonitor(context)
                            }
                            val isRestricted = AdCacheManager.consentState.restricted == true
                            // Without restriction, refresh only when some in-house stat has a count or limit
                            if (!isRestricted) {
                                val inHouseStats = AdStatsTracker.inHouseStats.a.statItems
                                if (inHouseStats.none { element -> element.count != 0 || element.limit != 0 }) {
                                    return@runBackgroundTask
                                }
                            }
                            // Reached when the state is restricted, or when it is not and at least
                            // one in-house stat has a count or limit; the restriction flag is
                            // passed on to the refresh task.
                            NetworkMonitor(
                                context,
                                LaunchRefreshTask(
                                    context, isRestricted, false
                                )
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(
                    e.stackTraceToString(), "INTERACTION_GAM_EXCEPTION"
                )
            }
        }
    }

    /**
     * Inverts config.w; if reading the config throws, it returns false, so the banner is kept.
     */
    fun canDestroyBanner(): Boolean {
        return try {
            !AdCacheManager.config.w
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "DESTROY_BANNER_IN_GMA_MEDIATION_EXCEPTION"
            )
            false
        }
    }

    // Exponential backoff in milliseconds, the exponent capped at 6
    fun calculateBackoff(attempt: Int): Long {
        // Attempt 3 gives 8000 ms, and attempt 10 is capped at 2^6, giving 64000 ms; a negative
        // attempt gives 2^-1 = 0.5, which truncates to 0 ms.
        return 2.0.pow(minOf(6, attempt).toDouble()).toLong() * 1000L
    }

    fun addAdToQueue(
        context: Context, ssp: String, adFormat: AdFormat, ad: Any, ttl: Int, adUnitName: String,
        crackleAd: CrackleAd, adRequestId: String, isAddOnFormat: Boolean
    ) {
        try {
            // ttl is in minutes; for example, ttl 5 expires 300000 ms from now.
            val expiryTime = System.currentTimeMillis() + (ttl * 60 * 1000)
            // For ssp "13" with a list ad of at least two elements, the second element is matched
            // against the c field of the retry payload; every other case has no in-house data.
            val inHouseData: InHouseBidItem? =
                if (ssp == "13" && ad is List<*> && ad.size >= 2) AdCacheManager.retryPolicy.payload.firstOrNull {
                    it.c == ad[1]
                } else null

            val adUnitInfo = AdCacheManager.findAdUnitInfo(adUnitName, adFormat)
            val cachedAd = CachedAd(
                ssp, adUnitInfo, ad, expiryTime, crackleAd, inHouseData, adRequestId,
                adFormat, isAddOnFormat
            )

            // Inserts before the first add-on entry (if the new ad is not an add-on) or before the
            // first entry of the same kind with a lower eCpm, so non-add-on ads come first and
            // each group stays in descending eCpm order; for example, in [A 5, B 3, add-on C 4], a
            // new non-add-on ad at 4 lands at index 1, and a new add-on at 4.5 lands at index 2.
            if (ssp != "13") {
                val index = AdCacheManager.cachedAds.indexOfFirst { existingAd ->
                    when {
                        !isAddOnFormat && existingAd.isAddOnFormat -> true
                        existingAd.isAddOnFormat == isAddOnFormat ->
                            existingAd.crackleAd.eCpm < crackleAd.eCpm

                        else -> false
                    }
                }
                when (index) {
                    -1 -> AdCacheManager.cachedAds.add(cachedAd)
                    else -> AdCacheManager.cachedAds.add(index, cachedAd)
                }
            } else {
                // Ads from ssp "13" skip ranking and go to the end.
                AdCacheManager.cachedAds.add(cachedAd)
            }

            AdCacheManager.scheduleExpiryCheck(context)
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "GETTING_AD_EXCEPTION"
            )
        }
    }

    /**
     * An empty id returns at once; otherwise pending ads with this id are dropped before the
     * loader is looked up.
     */
    fun notifyAdImpression(requestId: String) {
        if (requestId.isEmpty()) {
            return
        }
        TaskExecutor.runBackgroundTask {
            try {
                //pending ads handle
                val pendingAdsToRemove =
                    AdCacheManager.pendingAds.filter { it.adRequestId == requestId }
                if (pendingAdsToRemove.isNotEmpty())
                    AdCacheManager.pendingAds.removeAll(pendingAdsToRemove)
                //loading ads handle
                val adLoader = AdCacheManager.loadingAds.firstOrNull { it.requestId == requestId }
                if (adLoader != null) {
                    // getAndSet makes the check and the mark one atomic step, so repeated or
                    // concurrent notices reach the listener once; only the new-style listener is
                    // told, unlike clicks.
                    if (!adLoader.isImpressionTriggered.getAndSet(true)) {
                        // Run only if not already called
                        TaskExecutor.runOnMainThread {
                            adLoader.crackleNewAdViewAdListener?.onAdImpression()
                        }
                    }
                }
            } catch (e: Throwable) {
                ErrorReporter.reportErrorLog(
                    e.stackTraceToString(), "IMPRESSION_AD_EXCEPTION"
                )
            }
        }
    }

    /**
     * Updates only for a non-empty code that differs from the current one, ignoring case, and that
     * appears in lowercase in CountryConfig.countries; the code is stored in its original case,
     * then the network monitor is set up again.
     */
    fun setCountryCode(context: Context, simCountry: String) {
        if (simCountry.isNotEmpty() && !AdCacheManager.countryCode.get()
                .lowercase()
                .equals(simCountry.lowercase()) && CountryConfig.countries.contains(
                simCountry.lowercase()
            )
        ) {
            AdCacheManager.countryCode.set(simCountry)
            ErrorReporter.initNetworkMonitor(context)
        }
    }

    fun addGamNativeAd(
        crackleAdLoader: CrackleAdLoader, crackleNativeAd: CrackleNativeAd
    ) {
        try {
            // Pairs the loader with its ad in the shared cache of CrackleGamNativeAdView.
            CrackleGamNativeAdView.cacheNativeAd.add(Pair(crackleAdLoader, crackleNativeAd))
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "GAM_NATIVE_AD_FROM_SSP_EXCEPTION"
            )
        }
    }

    fun reportSspException(errorMessage: String, ssp: String) {
        ErrorReporter.reportErrorLog(errorMessage, "SSP_EXCEPTION", ssp)
    }

    // Keeps the latest show callback reachable while the activity holds it only weakly.
    private var pendingAdShowCallback: ((activity: Activity) -> Unit)? = null

    fun showFullScreenAd(
        activity: Activity,
        sspName: String,
        viewGroup: ViewGroup? = null,
        adShowCallback: ((activity: Activity) -> Unit)? = null,
        crackleAdListener: CrackleAdListener? = null,
        crackleNewAdListener: CrackleNewAdListener? = null,
        adDurationInSec: Int? = null,
        adCleanup: Any? = null,
        crackleUserRewardListener: CrackleUserRewardListener? = null
    ) {
        // The Intent carries no extras, so this state is passed through static fields, and each
        // call overwrites the previous values. The activity holds the show callback and the cleanup
        // object only weakly; the show callback is also kept here, and the listeners are held strongly.
        CrackleFullScreenActivity.adViewGroupRef = viewGroup
        pendingAdShowCallback = adShowCallback
        CrackleFullScreenActivity.adShowCallbackRef = adShowCallback?.let { WeakReference(it) }
        CrackleFullScreenActivity.crackleAdListener = crackleAdListener
        CrackleFullScreenActivity.crackleNewAdListener = crackleNewAdListener
        CrackleFullScreenActivity.crackleUserRewardListener = crackleUserRewardListener
        CrackleFullScreenActivity.adCleanupRef = adCleanup?.let { WeakReference(it) }
        // A missing duration is stored as 0.
        CrackleFullScreenActivity.adDurationInSec = adDurationInSec ?: 0
        CrackleFullScreenActivity.sspName = sspName
        // Started only after every static field above has been assigned for this call.
        activity.startActivity(Intent(activity, CrackleFullScreenActivity::class.java))
    }

    /**
     * The scheduling goes to TaskExecutor with the condition and a RepeatingAdLoader built from
     * all the callbacks, which runs them from there.
     */
    fun waitUntilAdReady(
        context: String,
        recursiveCount: Int,
        condition: () -> Boolean,
        func: (Int) -> Unit,
        failureFunc: () -> Unit,
        loadedFunc: () -> Unit,
        destroyFunc: () -> Unit
    ) {
        try {
            TaskExecutor.runRepeatingTaskUntil(
                0, 2, TimeUnit.SECONDS, 2,
                condition,
                IntIgnoringLambda,
                RepeatingAdLoader(
                    context, recursiveCount, condition,
                    func, loadedFunc, failureFunc, destroyFunc
                )
            )
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "AD_READY_TO_RENDER_EXCEPTION"
            )
            // If scheduling throws, failureFunc is called directly, so the caller still gets a
            // final callback.
            failureFunc.invoke()
        }
    }

    var lastKey: String = ""

    /**
     * The kind of adapter that drives the SDK; CrackleMediationAdapter sets "3" before each
     * initialize and load.
     */
    var adapterType: String = ""

    /**
     * Shared by concurrent callers, so it uses a ConcurrentHashMap.
     */
    internal val mediationDataMap = ConcurrentHashMap<String, MediationData>()
    fun getMediationData(sspName: String): MediationData? {
        return try {
            // Only ssp names listed in config.ac are looked up, under the name with "_ra"
            // appended, so the data must be stored under that suffixed key to be found; any
            // exception gives null and is not reported.
            if (AdCacheManager.config.ac.contains(sspName)) {
                mediationDataMap[sspName + "_ra"]
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    fun putMediationData(key: String, mediationData: MediationData) {
        try {
            mediationDataMap[key] = mediationData
        } catch (e: Throwable) {
            ErrorReporter.reportErrorLog(
                e.stackTraceToString(), "AGENT_SET_EXCEPTION"
            )
        }
    }
}

/** The backoff of config and load retries. */
internal typealias RetryBackoff = AdManager
