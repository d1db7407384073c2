/*
 * Shows a cached app-open ad through the SSP it was handed. It then clears the app-open ad's
 * currentAd, so the same cached ad is no longer held for a later show.
 */
package app.ads4

import android.app.Activity

import ads.cache.CachedAd

import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.ssp.SSP

class AppOpenShowAction(
    val activity: Activity,
    val appOpenAd: CrackleAppOpenAd
) : Function2<SSP, CachedAd, Unit> {
    override fun invoke(ssp: SSP, cachedAd: CachedAd) {
        // The request reuses the cached ad's ssp, unit info and inHouseInfo, and the app-open ad's
        // listeners, bidFloor and current test flag. It takes the time twice: once as a string id
        // and once as a long.
        ssp.showAppOpenAd(activity, cachedAd.ad, appOpenAd.adListener,
            CrackleAppOpenAd.createRequest(
                cachedAd.ssp, activity, cachedAd.adUnitInfo,
                System.currentTimeMillis().toString(), appOpenAd.adListener,
                appOpenAd.bidFloor, true, AppOpenDefaultCallback, 0, 0, 0,
                InAppBid(), false, cachedAd.ssp, 0,
                System.currentTimeMillis(), cachedAd.inHouseInfo, false,
                appOpenAd.newAdListener, appOpenAd.testAdEnabled.get()
            ),
            AppOpenShowCallback(appOpenAd, cachedAd),
            AppOpenRevenueReporter(cachedAd),
            appOpenAd.adConfig.at
        )
        // Cleared as soon as showAppOpenAd returns, before any show callback has been seen here.
        appOpenAd.currentAd = null
    }
}
