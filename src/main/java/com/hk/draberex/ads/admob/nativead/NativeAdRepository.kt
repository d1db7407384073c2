/*
 * Holds loaded native ads in two first-in-first-out queues, one for reserved ads and one for the
 * rest, so a later request can take a ready ad. enqueue appends to the chosen queue, and take
 * prunes and then pops that queue's head. removeExpired drops ads that are impressed, destroyed or
 * older than fifteen minutes. When the native_repository_enable flag is off, every operation does
 * nothing and take returns null.
 */
package com.hk.draberex.ads.admob.nativead

import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import java.util.LinkedList

object NativeAdRepository {
    private val pendingAds = LinkedList<CachedNativeAd>()
    private val reservedAds = LinkedList<CachedNativeAd>()
    private fun describeSizes(): String {
        return "native list size ${pendingAds.size} ${reservedAds.size}"
    }

    private fun isEnabled(): Boolean {
        return AppConfig.getInstance().getBoolean("native_repository_enable")
    }

    /**
     * The logged sizes are those before this add.
     */
    fun enqueue(nativeAd: CachedNativeAd, reserved: Boolean) {
        if (isEnabled().not()) return
        AdLogger.logDebugLazy("NativeRepository") {
            describeSizes()
        }
        if (reserved) {
            reservedAds.addLast(nativeAd)
        } else {
            pendingAds.addLast(nativeAd)
        }
    }

    /**
     * Prunes first so the returned head is not stale, impressed or destroyed; an empty queue gives
     * null.
     */
    fun take(reserved: Boolean): CachedNativeAd? {
        removeExpired()
        if (isEnabled().not()) return null
        return if (reserved) {
            val firstOrNull = reservedAds.firstOrNull()
            firstOrNull?.also {
                reservedAds.removeFirst()
            }
        } else {
            val firstOrNull = pendingAds.firstOrNull()
            firstOrNull?.also {
                pendingAds.removeFirst()
            }
        }
    }

    /**
     * Matches by the wrapped nativeAd in both queues, so any other wrapper around the same ad is
     * removed as well.
     */
    fun remove(nativeAd: CachedNativeAd) {
        if (isEnabled().not()) return
        pendingAds.removeIf {
            it.nativeAd == nativeAd.nativeAd
        }
        reservedAds.removeIf {
            it.nativeAd == nativeAd.nativeAd
        }
    }

    fun removeExpired() {
        if (isEnabled().not()) return
        // The cutoff is now minus 15 minutes: an ad loaded 16 minutes ago is dropped, while one
        // loaded 14 minutes ago stays unless it is impressed or destroyed.
        val now = (System.currentTimeMillis() - 15 * 60_000L)
        pendingAds.removeIf {
            // In debug mode, an ad that is past the cutoff, destroyed and never impressed throws
            // instead of being dropped.
            if (AdManagerProvider.getInstance().isDebugMode() && !it.isImpressed && it.isDestroyed()
                && it.loadedTime < now
            ) {
                throw IllegalStateException("Native Ad Destroyed but not show")
            }
            it.loadedTime < now || it.isImpressed || it.isDestroyed()
        }
        // Reserved ads are pruned by the same rules.
        reservedAds.removeIf {
            if (AdManagerProvider.getInstance().isDebugMode() && !it.isImpressed && it.isDestroyed()
                && it.loadedTime < now
            ) {
                throw IllegalStateException("Native Ad Destroyed but not show")
            }
            it.loadedTime < now || it.isImpressed || it.isDestroyed()
        }
    }
}
