package tech.jalvalor.sspadapter

import android.content.Context
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.network.ApiClient
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.s13.ZZS13
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Full-screen mode "2": fetches the RTB markup at url and loads it into an RTB interstitial, whose
 * RtbInterstitialListener queues it as [ad, mode] and reports the outcome. A null or short response
 * or an exception counts as one failed load, as for the video MREC.
 */
internal suspend fun loadFullScreenRtb(
    url: String,
    adapter: ZZS13,
    didSuccess: AtomicBoolean,
    countProcess: AtomicInteger,
    adListener: CrackleNewAdListener,
    adFormat: AdFormat,
    context: Context,
    delay: Double,
    adDataList: List<*>,
    priority: Int,
    platform: String,
    didLoad: (Double) -> Unit
) {
    adapter.runCatching {
        ApiClient.request(url, "GET", null, null, null).data?.let { adm ->
            if (adm.length > 500) {
                val ad = CrackleRtbInterstitialAd()
                ad.setListener(
                    RtbInterstitialListener(
                        adapter, adFormat, priority, platform, didLoad, didSuccess, countProcess,
                        adListener, delay, context, ad, adDataList
                    )
                )
                ad.load(context, adm)
                return
            }
        }
    }.onFailure {
        AdManager.reportSspException(
            errorMessage = it.stackTraceToString(),
            ssp = "ssp=s13&core=1.2.7&sv=${adapter.getSdkVersion()}&av=1.2.7.0"
        )
    }
    if (!didSuccess.get() && countProcess.decrementAndGet() == 0) {
        adListener.onAdFailedToLoad(adapter.internalErrorMsg)
    }
}
