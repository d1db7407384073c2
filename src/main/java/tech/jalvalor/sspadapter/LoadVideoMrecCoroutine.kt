package tech.jalvalor.sspadapter

import android.content.Context
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.network.ApiClient
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbMrecListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Loads one video MREC from the markup at url. countProcess counts the competing loads still
 * pending, and didSuccess marks that one has already succeeded. The failure callback fires only
 * when the last pending load fails and none has succeeded.
 */
internal suspend fun loadVideoMrec(
    uniqueId: String,
    url: String,
    context: Context,
    adapter: ZZS13,
    adListener: CrackleNewAdViewAdListener,
    impressionDone: () -> Unit,
    didSuccess: AtomicBoolean,
    countProcess: AtomicInteger,
    delay: Double,
    priority: Int,
    platform: String,
    didLoad: (delay: Double) -> Unit
) {
    adapter.runCatching {
        // The id is held by reference so the success callback can append a timestamp. Later click
        // and impression reports then use the extended id.
        val ref = Ref.ObjectRef<String>()
        ref.element = uniqueId
        val request = ApiClient.request(url, "GET", null, null, null)
        request.data?.let { adm ->
            // Responses of 500 characters or less are not treated as ad markup.
            if (adm.length > 500) {
                val adData = CrackleRtbMrecVideo(context)
                adData.listener = RtbAdListener(
                    ref,
                    adListener,
                    adapter,
                    countProcess,
                    impressionDone,
                    context,
                    adData,
                    didLoad,
                    delay,
                    priority,
                    platform,
                    didSuccess
                )
                adData.load(adm, 300, 250, ZZS13.MREC_VIDEO_CONFIG_PARAMS)
                // Returning here hands the countdown over to the listener's load callbacks.
                return
            }
        }
    }.onFailure {
        AdManager.reportSspException(
            bodyParams = it.stackTraceToString(),
            queryParams = "ssp=s13&core=1.2.7&sv=${adapter.sdkVersion}&av=1.2.7.0"
        )
    }
    // Reached on a null or short response or after an exception. It counts as one failed load.
    if (!didSuccess.get() && countProcess.decrementAndGet() == 0) {
        adListener.onAdFailedToLoad(adapter.internalErrorMsg)
    }
}

private class RtbAdListener(
    private val ref: Ref.ObjectRef<String>,
    private val adListener: CrackleNewAdViewAdListener,
    private val adapter: ZZS13,
    private val countProcess: AtomicInteger,
    private val impressionDone: () -> Unit,
    private val context: Context,
    private val adData: CrackleRtbMrecVideo,
    private val didLoad: (Double) -> Unit,
    private val delay: Double,
    private val priority: Int,
    private val platform: String,
    private val didSuccess: AtomicBoolean
) : CrackleRtbMrecListener {

    override fun onAdClicked() {
        AdManager.notifyAdClicked(ref.element!!)
        adListener.onAdClicked()
    }

    override fun onAdDisplayed() {
    }

    override fun onAdFailedToDisplay(errMsg: String) {
        AdManager.reportSspException(
            bodyParams = "type=2&errorMessage=$errMsg",
            queryParams = "ssp=s13&core=1.2.7&sv=${adapter.sdkVersion}&av=1.2.7.0"
        )
    }

    override fun onAdFirstQuartileGenerated() {
    }

    override fun onAdFourthQuartileGenerated() {
    }

    override fun onAdImpression() {
        impressionDone.invoke()
        AdManager.notifyAdImpression(ref.element!!)
        adListener.onAdImpression()
    }

    override fun onAdLoadFailed() {
        if (!didSuccess.get() && countProcess.decrementAndGet() == 0) {
            adListener.onAdFailedToLoad(adapter.internalErrorMsg)
        }
    }

    override fun onAdLoadSucceeded() {
        // For example, "abc" becomes "abc_" followed by the current epoch milliseconds.
        ref.element += "_${System.currentTimeMillis()}"
        CrackleAd(
            eCpm = delay,
            width = 300,
            height = 250
        ).also { ad ->
            AdManager.addAdToQueue(
                context.applicationContext,
                adapter.getName(),
                AdFormat.RB,
                listOf(adData),
                if (priority > 0) priority else 230,
                platform,
                ad,
                ref.element!!,
                false
            )
            // delay is in milliseconds and didLoad takes seconds, so 1500.0 becomes 1.5.
            didLoad(delay / 1_000.0)
            // compareAndSet lets only the first successful load notify. A count of zero means
            // every load already failed and that failure was reported.
            if (didSuccess.compareAndSet(false, true)) {
                if (countProcess.get() > 0) {
                    adListener.onAdLoaded(ad)
                }
            }
        }
    }

    override fun onAdSecondQuartileGenerated() {
    }

    override fun onAdThirdQuartileGenerated() {
    }

    override fun onAdViewabilityGenerated() {
    }
}
