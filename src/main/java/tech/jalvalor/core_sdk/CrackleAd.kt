package tech.jalvalor.core_sdk

/**
 * A loaded ad as the publisher sees it: its eCPM and, for views, its size in dp (0 when unknown).
 */
data class CrackleAd(val eCpm: Double = 0.0, var width: Int = 0, var height: Int = 0)
