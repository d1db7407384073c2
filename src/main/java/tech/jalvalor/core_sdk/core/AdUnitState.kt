package tech.jalvalor.core_sdk.core

import kotlinx.serialization.Serializable

/**
 * Running bid state of one ad unit (7 fields under their wire names): `a` the ad unit id, `d` wins,
 * `e` summed publisher eCPM, `f` losses, `g` the last bid seen, `i` the current bid, `j` the last
 * ad unit key the bid was adjusted for.
 */
@Serializable
data class AdUnitState(
    val a: String = "",
    var d: Long = 0L,
    var e: Double = 0.0,
    var f: Long = 0L,
    var g: Double = 0.0,
    var i: Double = 0.0,
    var j: String = "",
) {
    val adUnitId: String get() = a

    val successCount: Long get() = d

    val failCount: Long get() = f

    var lastBid: Double
        get() = g
        set(value) { g = value }

    var currentBid: Double
        get() = i
        set(value) { i = value }

    var lastAdUnit: String
        get() = j
        set(value) { j = value }

    companion object
}
