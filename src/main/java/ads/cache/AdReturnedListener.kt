/*
 * Pairs an ad request id with optional view listeners and two AtomicBoolean flags, so impression
 * and click state can be shared and switched atomically.
 */
package ads.cache

import java.util.concurrent.atomic.AtomicBoolean

import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

data class AdReturnedListener(
    val requestId: String,
    val crackleAdViewAdListener: CrackleAdViewAdListener? = null,
    val crackleNewAdViewAdListener: CrackleNewAdViewAdListener? = null,
    val isImpressionTriggered: AtomicBoolean = AtomicBoolean(false),
    val isClickTriggered: AtomicBoolean = AtomicBoolean(false)
) {
    /**
     * Each flag is printed through its AtomicBoolean's own toString, which gives its current
     * value.
     */
    override fun toString(): String {
        return "AdReturnedListener(requestId=$requestId, crackleAdViewAdListener=$crackleAdViewAdListener, crackleNewAdViewAdListener=$crackleNewAdViewAdListener, isImpressionTriggered=$isImpressionTriggered, isClickTriggered=$isClickTriggered)"
    }
}
