package ads

import adtools.AdsManager
import android.graphics.Bitmap
import android.util.Log
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.Job

data class NativeBannerData(
    val nativeAd: NativeAd,
    val loadedTime: Long,
    var blurJob: Job? = null,
    var blurBitmap: Bitmap? = null,
    var adsImpressed: Boolean = false
) {
    /**
     * Releases the ad and cancels any blur work still running for it.
     */
    fun destroy() {
        Log.d("NativeBannerData", "destroy: ${nativeAd.hashCode()}")
        nativeAd.setOnPaidEventListener(null)
        nativeAd.destroy()
        AdsManager.destroyNativeAd(nativeAd)
        blurJob?.cancel()
    }
}
