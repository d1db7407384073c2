/*
 * Deferred action that starts an ad-view load through CrackleAdView.adLoader.loadAdFromSspList,
 * using the context, formats, unit info, test flag, ecpm, completion callback and index captured
 * at construction.
 */
package app.ads4

import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdsErrors
import tech.jalvalor.core_sdk.core.InAppBid

class AdViewLoadAction(
    val context: Context,
    val views: List<tech.jalvalor.core_sdk.core.AdFormat>,
    val adConfig: AdUnitInfo,
    val isTest: Boolean,
    val ecpm: Double,
    val onLoaded: Function0<Unit>,
    val index: Int
) : Function0<Unit> {
    override fun invoke() {
        // Each call makes a new request id from the current time in milliseconds, a new unset
        // AtomicBoolean and a default-constructed InAppBid, so repeated calls share no request
        // state; AdViewDefaultCallback and AdsErrors.internalError are always passed.
        CrackleAdView.adLoader.loadAdFromSspList(
            context, views, adConfig,
            System.currentTimeMillis().toString(), isTest, ecpm, false,
            AtomicBoolean(false), AdViewDefaultCallback, onLoaded, 0, 0, InAppBid(),
            false, AdsErrors.internalError, index
        )
    }
}
