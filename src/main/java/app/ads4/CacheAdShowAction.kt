/*
 * Continuation that runs once an InAppBid arrives. It forwards every value captured at
 * construction, plus the bid's i and p fields and the bid itself, to CrackleAppOpenAd.loadFromSsp.
 * Only pair.second is read from the pair, and pair.first is never used. The last argument to
 * loadFromSsp is always true.
 */
package app.ads4

import android.content.Context

import kotlin.Pair

import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

class CacheAdShowAction(
        val pair: Pair<*, *>,
        val adConfig: AdUnitInfo,
        val ssp: SSP,
        val context: Context,
        val placementId: String,
        val ecpm: Double,
        val isBidding: Boolean,
        val onFinished: Function0<Unit>,
        val mediationIndex: Int,
        val priority: Int,
        val attempt: Int,
        val isRewarded: Boolean,
        val lineItemId: String,
        val bidRank: Int,
        val adType: InHouseBidItem?,
        val isFallback: Boolean
) : Function1<InAppBid, Unit> {

    /**
     * Called with the received InAppBid. Its i and p fields and the bid itself go to loadFromSsp,
     * together with pair.second cast to List<String>.
     */
    override fun invoke(it: InAppBid) {
        // pair.second must be a List when this runs, or the cast throws ClassCastException. Its
        // element type is not checked here, because generics are erased at runtime.
        CrackleAppOpenAd.loadFromSsp(
                adConfig, ssp, context, placementId, ecpm, isBidding, onFinished,
                mediationIndex, priority, attempt, isRewarded, lineItemId, bidRank,
                adType, isFallback, it.i, it.p, it,
                pair.second as List<String>, true
        )
    }

}
