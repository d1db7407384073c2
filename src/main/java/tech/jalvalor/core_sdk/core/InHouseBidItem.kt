package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/**
 * One in-house bid of the server's in-house config (15 fields under their wire names).
 */
@Serializable
data class InHouseBidItem(
    val a: String = "",
    val b: String = "",
    val c: String = "",
    val d: String = "",
    val e: String = "",
    val f: String = "",
    val g: Int = -1,
    val h: Int = 0,
    val i: Long = 0L,
    val j: Long = 0L,
    val k: Double = 0.0,
    val l: String = "",
    val m: String = "",
    val n: String = "",
    val o: Int = 0,
) {
    /** The bid's id (its label in the in-house stats and its frequency-cap key). */
    val id: String get() = c

    /** Loads allowed per freqCapWindowSeconds; -1 (the default) is no cap. */
    val freqCap: Int get() = g

    val freqCapWindowSeconds: Int get() = h
}
