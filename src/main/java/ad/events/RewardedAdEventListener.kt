/*
 * Maps rendered rewarded-ad events onto the ad's listener, its atomic flags and tracker URLs from
 * its bid response. Closing and errors both mark the ad not ready and drop its activity reference,
 * so the ad must be loaded again before the next show. Every handler catches any exception, so a
 * failing listener or tracker call does not propagate to the caller.
 */
package ad.events

import ads.assets.AssetCacheConfig
import callback.AdEventCallback
import logging.AdLogger
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.data.CrackleReward

internal class RewardedAdEventListener(
    private val ad: CrackleRtbRewardedAd
) : AdEventCallback {
    override fun onAdClosed() {
        try {
            // The reward goes out only while isError is false, and isError is set afterwards, so a
            // repeated close dismisses the ad without a second reward.
            if (ad.isError.get().not()) {
                ad.listener?.onUserRewarded(
                    CrackleReward(
                        1,
                        "crackle-reward"
                    )
                )
                ad.isError.set(true)
            }
            ad.listener?.onAdDismissed()
            ad.adReady.set(false)
            ad.activityRef?.clear()
            ad.activityRef = null
            AdLogger.trackUrl(ad.bidResponse?.rewardedUrl)
        } catch (e: Throwable) {
        }
    }

    override fun onError(
        errCode: Int,
        errMsg: String
    ) {
        try {
            ad.listener?.onAdFailedToDisplay(errMsg)
            ad.adReady.set(false)
            ad.activityRef?.clear()
            ad.activityRef = null
            AdLogger.logError(
                ad.impressionTracker,
                "Sdk Ver: 2.2.29  assetDownloaded: ${ad.isDismissed}  assetDownloadedPassed: ${ad.assetDownloadedPassed}  connectionType: ${ad.connectionType} Device Info: ${ad.deviceInfo} Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg  and err Code is $errCode\n=Adm is \n ${ad.admMarkup}",
                ad.demandPartner
            )
        } catch (e: Throwable) {
        }
    }

    override fun onAdClicked() {
        try {
            ad.listener?.onAdClicked()
            // loadInProgress gates the shared clickCount, so only the first click on this ad is
            // counted, though every click reaches the listener and the click tracker.
            if (ad.loadInProgress.get().not()) {
                ad.loadInProgress.set(true)
                AssetCacheConfig.clickCount.set(AssetCacheConfig.clickCount.get() + 1)
            }
            ad.bidResponse?.clickTracker?.let { AdLogger.trackUrl(it) }
        } catch (e: Throwable) {
        }
    }

    override fun onAdDisplayed() {
        try {
            ad.listener?.onAdDisplayed()
            ad.listener?.onAdImpression()
            ad.fsStartedFlag.set(true)
            // expiredFlag makes the retryCount increment and the impression tracker fire once per
            // ad, while the listener's display callbacks fire on every call.
            if (ad.expiredFlag.get().not()) {
                ad.expiredFlag.set(true)
                AssetCacheConfig.retryCount.set(AssetCacheConfig.retryCount.get() + 1)
                ad.bidResponse?.impressionTracker?.let { AdLogger.trackUrl(it) }
            }
        } catch (e: Throwable) {
        }
    }

    override fun onAdViewabilityGenerated() {
        try {
            ad.bidResponse?.viewabilityUrl?.let { AdLogger.trackUrl(it) }
        } catch (e: Throwable) {
        }
    }
}
