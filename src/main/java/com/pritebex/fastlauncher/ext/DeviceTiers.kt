/*
 * Classifies the device into a performance tier once per process and caches the result.
 * getDeviceTier reads the cache without locking and takes the lock, checking again, only when it
 * is empty, so detection runs once even if first calls race. An exception during detection yields
 * UNKNOWN, which is cached like any other tier.
 */
@file:JvmName("DeviceTiers")

package com.pritebex.fastlauncher.ext

import android.app.ActivityManager
import android.content.Context

@Volatile
private var cachedTier: PerformanceTier? = null
private val lock = Any()

fun Context.getDeviceTier(): PerformanceTier {
    cachedTier?.let { return it }

    return synchronized(lock) {
        cachedTier ?: detectDeviceTier(this).also { cachedTier = it }
    }
}

private fun detectDeviceTier(context: Context): PerformanceTier {
    return try {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        if (am.isLowRamDevice) {
            return PerformanceTier.LOW_END
        }

        val memInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memInfo)
        val totalRamGB = memInfo.totalMem.toDouble() / (1024 * 1024 * 1024)

        val cpuCores = Runtime.getRuntime().availableProcessors()

        when {
            // E.g. 8 GB with 8 cores misses HIGH_END, which needs 10 GB, but meets MEDIUM.
            totalRamGB >= 10.0 && cpuCores >= 8 -> PerformanceTier.HIGH_END
            totalRamGB >= 5.0 && cpuCores >= 6 -> PerformanceTier.MEDIUM
            else -> PerformanceTier.LOW_END
        }
    } catch (e: Exception) {
        PerformanceTier.UNKNOWN
    }
}
