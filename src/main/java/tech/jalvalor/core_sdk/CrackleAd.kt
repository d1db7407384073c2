package tech.jalvalor.core_sdk

/**
 * A loaded ad as the publisher sees it: its eCPM and, for views, its size in dp (0 when unknown).
 */
data class CrackleAd(val eCpm: Double = 0.0, val width: Int = 0, val height: Int = 0)
