/*
 * Wraps a loaded NativeAd with its load time, its impression time and a destroyed flag, for
 * keeping ads in a cache and releasing them later. destroy detaches the video and paid-event
 * listeners, destroys the ad, reports it to NativeAdsManager and then sets the flag. The companion
 * comparator orders wrappers oldest-loaded first.
 */
package com.hk.draberex.ads.admob.nativead

import android.util.Log
import ads.NativeAdsManager
import app.banner.Orientation
import com.google.android.gms.ads.nativead.NativeAd

class CachedNativeAd(
    val nativeAd: NativeAd,
    val loadedTime: Long,
    var impressedTime: Long = -1L,
    private var destroyed: Boolean = false,
    val nativeMediaType: Orientation = Orientation.ALL
) {
    fun destroy() {
        Log.d("NativeAdsData", "destroy: ${nativeAd.hashCode()} " + hashCode())
        // Listeners are cleared before the ad is destroyed, so no video or paid-event callbacks
        // arrive after release.
        nativeAd.mediaContent?.videoController?.setVideoLifecycleCallbacks(null)
        nativeAd.setOnPaidEventListener(null)
        nativeAd.destroy()

        NativeAdsManager.destroyNativeAd(nativeAd)
        // The flag is set only after all release calls. destroy never checks it first, so calling
        // destroy twice repeats every call.
        destroyed = true
    }

    fun isDestroyed(): Boolean {
        return destroyed
    }

    /**
     * Equality covers every field, including the mutable impressedTime and destroyed. The results
     * of equals and hashCode therefore change when either of them is updated.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachedNativeAd) return false

        if (nativeAd != other.nativeAd) return false
        if (loadedTime != other.loadedTime) return false
        if (impressedTime != other.impressedTime) return false
        if (destroyed != other.destroyed) return false
        if (nativeMediaType != other.nativeMediaType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nativeAd.hashCode()
        result = 31 * result + loadedTime.hashCode()
        result = 31 * result + impressedTime.hashCode()
        result = 31 * result + destroyed.hashCode()
        result = 31 * result + nativeMediaType.hashCode()
        return result
    }

    override fun toString(): String {
        return "NativeAdsData(nativeAd=$nativeAd, loadedTime=$loadedTime, impressedTime=$impressedTime, destroyed=$destroyed, nativeMediaType=$nativeMediaType)"
    }

    val isImpressed: Boolean
        get() = impressedTime > 0


    companion object {
        // Oldest loaded ad first
        private val byLoadedTime: Comparator<CachedNativeAd> =
            Comparator { first, second -> first.loadedTime.compareTo(second.loadedTime) }

        val comparator: Comparator<CachedNativeAd>
            get() = byLoadedTime

    }

}
