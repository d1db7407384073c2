package app.ads4

import tech.jalvalor.core_sdk.core.AdFormat

/** Orders formats by the position of their type in [order]; types not in it count as -1. */
class CachePriorityComparator(private val order: List<String>) : Comparator<AdFormat> {
    override fun compare(first: AdFormat, second: AdFormat): Int {
        // indexOfFirst returns -1 for absent types, so every unlisted type shares position -1.
        val firstPos = order.indexOfFirst { it == first.type }
        val secondPos = order.indexOfFirst { it == second.type }
        return compareValues(firstPos, secondPos)
    }
}
