package tech.jalvalor.sspadapter

import android.widget.FrameLayout
import tech.jalvalor.core_sdk.AdsError

/**
 * Told how a video MREC load of a VideoMrecSSPInterface ends, and of its impression and clicks.
 */
interface VideoMrecSSPListener {
    fun onAdLoaded(adContainerView: FrameLayout?, sspAd: Any)

    fun onAdLoadFailed(error: AdsError)

    fun onAdClicked()

    fun onAdImpression()
}
