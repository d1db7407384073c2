/*
 * Starts an app-open ad load from the receiver's context, ad config and bid floor, its current
 * test flag and the current epoch milliseconds as a string.
 */
package app.ads4

import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd

class AppOpenLoadAction(private val receiver: CrackleAppOpenAd) : Function0<Unit> {
    override fun invoke() {
        AppOpenAdLoader.loadAd(
            receiver.context, receiver.adConfig,
            System.currentTimeMillis().toString(), receiver.testAdEnabled.get(),
            receiver.bidFloor
        )
    }
}
