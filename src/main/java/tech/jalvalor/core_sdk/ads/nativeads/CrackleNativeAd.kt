package tech.jalvalor.core_sdk.ads.nativeads

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

/**
 * A native ad loaded by an SSP: the SSP's own ad object and the assets that a publisher's layout
 * shows. The SSP named by sspName renders it (SSP.showNativeAd).
 */
class CrackleNativeAd(
    val ad: Any,
    val sspName: String,
    val headline: String?,
    val body: String?,
    cta: String?,
    val starRating: Double?,
    val store: String?,
    val advertiser: String?,
    val iconUri: Uri?,
    val iconDrawable: Drawable?,
    imageUri: Uri?,
    imageDrawable: Drawable?,
    mediaView: View?,
    isVideo: Boolean?
) {
    val callToAction: String? = cta
    val mainImageUri: Uri? = imageUri
    val mainImageDrawable: Drawable? = imageDrawable
    val media: View? = mediaView
    val isVideoContent: Boolean? = isVideo
}
