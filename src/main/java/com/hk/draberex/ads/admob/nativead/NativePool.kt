/*
 * Holds native ads for reuse in a process-wide PriorityQueue ordered by CachedNativeAd's
 * comparator. recycle admits each ad at most once, poll takes the head, and pollByMediaType
 * filters by media type.
 */
package com.hk.draberex.ads.admob.nativead

import app.banner.Orientation

import android.util.Log

import java.util.PriorityQueue

/**
 * Ads are ordered by CachedNativeAd's comparator, and poll returns the head of that order.
 */
internal object NativePool {
    private val pool: PriorityQueue<CachedNativeAd> =PriorityQueue(CachedNativeAd.comparator)

    fun recycle(nativeAdData: CachedNativeAd): Boolean {
        // Rejects destroyed, impressed and already pooled ads; returns whether the ad was added.
        return if (!nativeAdData.isDestroyed() && !nativeAdData.isImpressed && !pool.contains(nativeAdData)) {

            pool.add(nativeAdData)
        } else {
            false
        }
    }



    fun poll(): CachedNativeAd? {
        val ad = pool.poll()
        Log.d("NativePool", "poll: ${if (ad == null) "null" else "success"}")
        return ad
    }

    fun pollByMediaType(nativeMediaType: Orientation): CachedNativeAd? {
        if (nativeMediaType == Orientation.ALL) {
            return poll()
        }
        // Searches in PriorityQueue iteration order, which is not sorted, so the match may not be
        // the comparator's best.
        val ad = pool.firstOrNull { it.nativeMediaType == nativeMediaType }
        Log.d("NativePool", "poll with media type $nativeMediaType: ${if (ad == null) "null" else "success"}")
        ad?.let {
            pool.remove(ad)
        }
        return ad
    }
}
