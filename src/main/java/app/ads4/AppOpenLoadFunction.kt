/*
 * Adapts loadAndReturnAd on one fixed CrackleAppOpenAd into a (String) -> Unit that can be stored
 * and passed along.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd

/**
 * Bound (String) -> Unit reference to CrackleAppOpenAd.loadAndReturnAd.
 */
internal class AppOpenLoadFunction(private val receiver: CrackleAppOpenAd) : Function1<String, Unit> {
    override fun invoke(id: String) {
        receiver.loadAndReturnAd(id)
    }
}
